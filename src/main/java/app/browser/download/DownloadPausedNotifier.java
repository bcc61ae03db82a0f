package app.browser.download;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;

/**
 * Shows a paused download with the pause text, the start button and the system done icon.
 */
public final class DownloadPausedNotifier
  implements app.download.core.Func2
{
  public final DownloadNotificationViews views;

  public DownloadPausedNotifier(DownloadNotificationViews views)
  {
    this.views = views;
  }

  @Override
  public final void call(Object paramObject)
  {
    DownloadNotificationViews localDownloadNotificationViews = this.views;
    app.download.core.DownloadTask info = (app.download.core.DownloadTask) paramObject;
    if (info != null)
    {
      localDownloadNotificationViews.setTextViewText(R.id.totalSiseN, BrowserUtils.formatSize(info.getDownloaded()) + " / " + BrowserUtils
        .formatSize(info.getTotal()));
      localDownloadNotificationViews.setTextViewText(R.id.networkSpeed, localDownloadNotificationViews.context.getString(R.string.download_pause));
      localDownloadNotificationViews.setTextViewText(R.id.timeLeft, "");
      localDownloadNotificationViews.setImageViewResource(R.id.playN, R.drawable.download_start_button);
      // Always determinate, even with nothing downloaded; B() of 0 shows an empty bar rather than
      // a spinner.
      localDownloadNotificationViews.setProgressBar(R.id.progressBarN, 100, info.getProgress(), false);
      localDownloadNotificationViews.setViewVisibility(R.id.progressBarN, 0);
      localDownloadNotificationViews.builder.setOngoing(false);
      androidx.core.app.NotificationCompat.Builder builder = localDownloadNotificationViews.builder;
      // The same done icon as a running download uses, so paused and running look alike in the
      // status bar.
      builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
      localDownloadNotificationViews.manager.notify(localDownloadNotificationViews.notificationId, builder.build());
    }
  }
}
