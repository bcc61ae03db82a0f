package app.browser.download;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;

/**
 * Shows a queued download with the waiting text, the pause button and the system download icon.
 */
public final class DownloadWaitingNotifier
  implements app.download.core.Func2
{
  public final DownloadNotificationViews views;

  public DownloadWaitingNotifier(DownloadNotificationViews views)
  {
    this.views = views;
  }

  @Override
  public final void call(Object paramObject)
  {
    DownloadNotificationViews localDownloadNotificationViews = this.views;
    app.download.core.DownloadTask info = (app.download.core.DownloadTask) paramObject;
    // A null info changes nothing.
    if (info != null)
    {
      String text = BrowserUtils.formatSize(info.getDownloaded()) + " / " + BrowserUtils.formatSize(info.getTotal());
      int i = info.getProgress();

      long progress = info.getDownloaded();
      // Same rule as while running: zero bytes so far gives an indeterminate bar.
      if (progress <= 0L)
      {
        localDownloadNotificationViews.setProgressBar(R.id.progressBarN, 100, 0, true);
      }else
      {
        localDownloadNotificationViews.setProgressBar(R.id.progressBarN, 100, i, false);
      }
      localDownloadNotificationViews.setViewVisibility(R.id.progressBarN, 0);
      localDownloadNotificationViews.setTextViewText(R.id.timeLeft, "");
      localDownloadNotificationViews.setTextViewText(R.id.networkSpeed, localDownloadNotificationViews.context.getString(R.string.download_waiting));
      localDownloadNotificationViews.setTextViewText(R.id.timeLeft, "");
      localDownloadNotificationViews.setTextViewText(R.id.fileNameN, localDownloadNotificationViews.fileName);
      localDownloadNotificationViews.setTextViewText(R.id.totalSiseN, text);
      localDownloadNotificationViews.setImageViewResource(R.id.playN, R.drawable.download_pause_button);
      // The group key is the notification id as text, e.g. "7" for id 7.
      localDownloadNotificationViews.builder.setGroup(String.valueOf(localDownloadNotificationViews.notificationId));

      androidx.core.app.NotificationCompat.Builder builder = localDownloadNotificationViews.builder;
      builder.setSmallIcon(android.R.drawable.stat_sys_download);
      builder.setPriority(1);
      // Unlike the paused, canceled, status and finished notifiers, this one sets both flags 2 and
      // 8.
      builder.setOngoing(true);
      builder.setOnlyAlertOnce(true);
      localDownloadNotificationViews.manager.notify(localDownloadNotificationViews.notificationId, localDownloadNotificationViews.builder.build()); 
    }
  }
}
