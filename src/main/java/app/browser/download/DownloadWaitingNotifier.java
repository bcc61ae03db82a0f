/*
 * Puts a download's notification into the waiting state. It shows the sizes, the waiting text, the
 * file name, a pause button image and a bar that stays indeterminate until bytes arrive. Unlike
 * the other states, it makes the notification ongoing, high priority and alert-once, with the
 * animated download icon and a group keyed by the notification id.
 */
package app.browser.download;

import android.view.View;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;

public final class DownloadWaitingNotifier
  implements app.download.core.Func2
{
  public final DownloadNotificationViews views;

  public DownloadWaitingNotifier(DownloadNotificationViews views)
  {
    this.views = views;
  }

  @Override
  public final void call(Object result)
  {
    app.download.core.DownloadTask info = (app.download.core.DownloadTask) result;
    if (info != null)
    {
      String text = BrowserUtils.formatSize(info.getDownloaded()) + " / " + BrowserUtils.formatSize(info.getTotal());
      int percent = info.getProgress();

      long downloaded = info.getDownloaded();
      // Zero or negative downloaded bytes give an indeterminate bar. For example, 0 bytes shows a
      // spinning bar, while 5000 bytes with progress 12 fills 12%.
      if (downloaded <= 0L)
      {
        views.setProgressBar(R.id.progressBarN, 100, 0, true);
      }else
      {
        views.setProgressBar(R.id.progressBarN, 100, percent, false);
      }
      views.setViewVisibility(R.id.progressBarN, View.VISIBLE);
      views.setTextViewText(R.id.timeLeft, "");
      views.setTextViewText(R.id.networkSpeed, views.context.getString(R.string.download_waiting));
      views.setTextViewText(R.id.timeLeft, "");
      // Of these notifiers, only this one sets the file name text.
      views.setTextViewText(R.id.fileNameN, views.fileName);
      views.setTextViewText(R.id.totalSiseN, text);
      views.setImageViewResource(R.id.playN, R.drawable.download_pause_button);
      // The group key is the notification id as text, e.g. "7" for id 7.
      views.builder.setGroup(String.valueOf(views.notificationId));

      androidx.core.app.NotificationCompat.Builder builder = views.builder;
      builder.setSmallIcon(android.R.drawable.stat_sys_download);
      builder.setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH);
      // Ongoing keeps the user from swiping the notification away, and alert-once stops later
      // notify() calls on this id from sounding again.
      builder.setOngoing(true);
      builder.setOnlyAlertOnce(true);
      views.manager.notify(views.notificationId, views.builder.build()); 
    }
  }
}
