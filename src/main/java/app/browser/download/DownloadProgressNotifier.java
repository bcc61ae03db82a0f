package app.browser.download;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;

/**
 * Redraws a running download's notification with sizes, the given speed text and progress, then
 * reposts it under the download's notification id.
 */
public final class DownloadProgressNotifier
  implements app.download.core.Func2
{
  public final DownloadNotificationViews views;
  public final String speed;

  public DownloadProgressNotifier(DownloadNotificationViews paramDownloadNotificationViews, String paramString)
  {
    this.views = paramDownloadNotificationViews;
    this.speed = paramString;
  }

  /**
   * A null info leaves the notification as it was.
   */
  public final void call(Object paramObject)
  {
    DownloadNotificationViews localDownloadNotificationViews = this.views;
    String paramString = this.speed;
    app.download.core.DownloadTask info = (app.download.core.DownloadTask) paramObject;

    if (info != null)
    {
      localDownloadNotificationViews.setTextViewText(R.id.totalSiseN, BrowserUtils.formatSize(info.getDownloaded()) + " / " + BrowserUtils.formatSize(info.getTotal()));
      localDownloadNotificationViews.setTextViewText(R.id.networkSpeed, paramString);
      localDownloadNotificationViews.setTextViewText(R.id.timeLeft, "");
      localDownloadNotificationViews.setImageViewResource(R.id.playN, R.drawable.download_pause_button);
      int i = info.getProgress();
      long downloaded = info.getDownloaded();
      // Until any bytes arrive the bar is indeterminate; after that it shows B() out of 100, e.g.
      // 40 fills 40%.
      if (downloaded <= 0L)
      {
        localDownloadNotificationViews.setProgressBar(R.id.progressBarN, 100, 0, true);
      }else
      {
        localDownloadNotificationViews.setProgressBar(R.id.progressBarN, 100, i, false);
      }
      // 0 is View.VISIBLE; the bar stays visible in every running state.
      localDownloadNotificationViews.setViewVisibility(R.id.progressBarN, 0);
      localDownloadNotificationViews.builder.setOngoing(false);
      androidx.core.app.NotificationCompat.Builder builder = localDownloadNotificationViews.builder;
      builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
      localDownloadNotificationViews.manager.notify(localDownloadNotificationViews.notificationId, builder.build()); 
    }
  }
}
