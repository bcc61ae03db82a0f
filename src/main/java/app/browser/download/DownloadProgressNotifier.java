/*
 * Refreshes a running download's notification with bytes done over total, the speed text, a pause
 * button image and the progress bar. The speed is fixed when the notifier is constructed, so
 * showing a new speed reading needs a new notifier. A null result posts nothing.
 */
package app.browser.download;

import android.view.View;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;

public final class DownloadProgressNotifier
  implements app.download.core.Func2
{
  public final DownloadNotificationViews views;
  /**
   * This text goes into the networkSpeed view as is, with no formatting here.
   */
  public final String speed;

  public DownloadProgressNotifier(DownloadNotificationViews views, String speed)
  {
    this.views = views;
    this.speed = speed;
  }

  public final void call(Object result)
  {
    app.download.core.DownloadTask info = (app.download.core.DownloadTask) result;

    if (info != null)
    {
      views.setTextViewText(R.id.totalSiseN, BrowserUtils.formatSize(info.getDownloaded()) + " / " + BrowserUtils.formatSize(info.getTotal()));
      views.setTextViewText(R.id.networkSpeed, speed);
      views.setTextViewText(R.id.timeLeft, "");
      views.setImageViewResource(R.id.playN, R.drawable.download_pause_button);
      int percent = info.getProgress();
      long downloaded = info.getDownloaded();
      // Until any bytes arrive the bar is indeterminate; after that it shows getProgress() out of 100, e.g.
      // 40 fills 40%.
      if (downloaded <= 0L)
      {
        views.setProgressBar(R.id.progressBarN, 100, 0, true);
      }else
      {
        views.setProgressBar(R.id.progressBarN, 100, percent, false);
      }
      // The bar stays visible in every running state.
      views.setViewVisibility(R.id.progressBarN, View.VISIBLE);
      // Unlike the waiting state, a running download's notification is non-ongoing and uses the
      // done-style small icon, so the user can swipe it away mid-download.
      views.builder.setOngoing(false);
      androidx.core.app.NotificationCompat.Builder builder = views.builder;
      builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
      views.manager.notify(views.notificationId, builder.build()); 
    }
  }
}
