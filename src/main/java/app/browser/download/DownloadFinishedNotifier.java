/*
 * Turns a download's notification into its finished form. It shows the downloaded size, the
 * finished text, a check icon in both the button slot and the status bar, and a hidden progress
 * bar. A null result posts nothing.
 */
package app.browser.download;

import android.view.View;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;

public final class DownloadFinishedNotifier
  implements app.download.core.Func2
{
  public final DownloadNotificationViews views;

  public DownloadFinishedNotifier(DownloadNotificationViews views)
  {
    this.views = views;
  }


  @Override
  public void call(Object result)
  {
    app.download.core.DownloadTask info = (app.download.core.DownloadTask) result;

    if (info != null)
    {
      // Only the downloaded bytes are shown, without the " / total" the other states use.
      views.setTextViewText(R.id.totalSiseN, BrowserUtils.formatSize(info.getDownloaded()));
      views.setTextViewText(R.id.networkSpeed, views.context.getString(R.string.download_finished));
      views.setTextViewText(R.id.timeLeft, "");
      // The bar is filled to 100 of 100 and then hidden.
      views.setProgressBar(R.id.progressBarN, 100, 100, false);
      views.setViewVisibility(R.id.progressBarN, View.GONE);
      views.setImageViewResource(R.id.playN, R.drawable.ic_check_black_24dp);
      final androidx.core.app.NotificationCompat.Builder builder = views.builder;
      builder.setOngoing(false);
      // setOnlyAlertOnce(false) lets this update alert again even if earlier updates were silent,
      // and setAutoCancel(true) removes the notification when the user taps it.
      builder.setOnlyAlertOnce(false);
      builder.setAutoCancel(true);
      builder.setSmallIcon(R.drawable.ic_check_black_24dp);
      views.manager.notify(views.notificationId, views.builder.build());
    }
  }

}
