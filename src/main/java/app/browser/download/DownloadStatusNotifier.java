package app.browser.download;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

/**
 * Shows the status message DownloadActivity gives for this download, with a refresh button and the
 * system done icon.
 */
public final class DownloadStatusNotifier
  implements app.download.core.Func2
{
  public final DownloadNotificationViews views;
  public final app.download.core.DownloadResult download;

  public DownloadStatusNotifier(DownloadNotificationViews views, app.download.core.DownloadResult paramE)
  {
    this.views = views;
    this.download = paramE;
  }

  @Override
  public final void call(Object paramObject)
  {
    DownloadNotificationViews localDownloadNotificationViews = this.views;
    app.download.core.DownloadResult localE = this.download;
    app.download.core.DownloadTask info = (app.download.core.DownloadTask) paramObject;

    if (info != null)
    {
      String text = BrowserUtils.formatSize(info.getDownloaded()) + " / " + BrowserUtils.formatSize(info.getTotal());
      String message = DownloadActivity.getStatusMessage(localDownloadNotificationViews.context, localE);
      // Any message other than the pause text turns the speed line red; nothing here sets the
      // colour back.
      if (!message.equals(localDownloadNotificationViews.context.getString(R.string.download_pause))) {
        localDownloadNotificationViews.setTextColor(R.id.networkSpeed, localDownloadNotificationViews.context.getResources().getColor(R.color.red));
      }
      localDownloadNotificationViews.setTextViewText(R.id.totalSiseN, text);
      // The message is compared to the pause text before it is shown, so the colour matches the
      // text it goes with.
      localDownloadNotificationViews.setTextViewText(R.id.networkSpeed, message);
      localDownloadNotificationViews.setTextViewText(R.id.timeLeft, "");
      localDownloadNotificationViews.setImageViewResource(R.id.playN, R.drawable.ic_refresh_24dp);
      localDownloadNotificationViews.setProgressBar(R.id.progressBarN, 100, info.getProgress(), false);
      localDownloadNotificationViews.setViewVisibility(R.id.progressBarN, 0);
      localDownloadNotificationViews.builder.setOngoing(false);
      androidx.core.app.NotificationCompat.Builder builder = localDownloadNotificationViews.builder;
      builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
      localDownloadNotificationViews.manager.notify(localDownloadNotificationViews.notificationId, builder.build());
    }
  }
}
