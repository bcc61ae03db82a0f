package app.browser.download;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;

/**
 * Shows a finished download: only the downloaded size, the finished text and a check icon.
 */
public final class DownloadFinishedNotifier
  implements app.download.core.Func2
{
  public final DownloadNotificationViews views;

  public DownloadFinishedNotifier(DownloadNotificationViews views)
  {
    this.views = views;
  }


  @Override
  public void call(Object paramObject)
  {
    final DownloadNotificationViews localDownloadNotificationViews = this.views;
    app.download.core.DownloadTask info = (app.download.core.DownloadTask) paramObject;

    if (info != null)
    {
      localDownloadNotificationViews.setTextViewText(R.id.totalSiseN, BrowserUtils.formatSize(info.getDownloaded()));
      localDownloadNotificationViews.setTextViewText(R.id.networkSpeed, localDownloadNotificationViews.context.getString(R.string.download_finished));
      localDownloadNotificationViews.setTextViewText(R.id.timeLeft, "");
      // The bar is filled to 100 of 100 and then hidden, since 8 is View.GONE.
      localDownloadNotificationViews.setProgressBar(R.id.progressBarN, 100, 100, false);
      localDownloadNotificationViews.setViewVisibility(R.id.progressBarN, 8);
      localDownloadNotificationViews.setImageViewResource(R.id.playN, R.drawable.ic_check_black_24dp);
      final androidx.core.app.NotificationCompat.Builder builder = localDownloadNotificationViews.builder;
      builder.setOngoing(false);
      builder.setOnlyAlertOnce(false);
      // Flag 16 is set only here; flags 2 and 8 are cleared so none of the running-state flags
      // remain.
      builder.setAutoCancel(true);
      builder.setSmallIcon(R.drawable.ic_check_black_24dp);
      localDownloadNotificationViews.manager.notify(localDownloadNotificationViews.notificationId, localDownloadNotificationViews.builder.build());
    }
  }

}
