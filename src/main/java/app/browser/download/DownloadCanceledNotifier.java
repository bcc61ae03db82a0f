package app.browser.download;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;

/**
 * Shows a canceled download with the canceled text and the start button; a null info changes
 * nothing.
 */
public final class DownloadCanceledNotifier
  implements app.download.core.Func2
{
  public final DownloadNotificationViews views;

  public DownloadCanceledNotifier(DownloadNotificationViews views)
  {
    this.views = views;
  }

  public final void call(Object paramObject)
  {
    DownloadNotificationViews localDownloadNotificationViews = this.views;
    app.download.core.DownloadTask info = (app.download.core.DownloadTask) paramObject;

    if (info != null)
    {
      localDownloadNotificationViews.setTextViewText(
        R.id.totalSiseN, BrowserUtils.formatSize(info.getDownloaded()) + " / " + BrowserUtils.formatSize(info.getTotal()));
      localDownloadNotificationViews.setTextViewText(R.id.networkSpeed, localDownloadNotificationViews.context.getString(R.string.download_canceled));
      localDownloadNotificationViews.setImageViewResource(R.id.playN, R.drawable.download_start_button);
      // The bar stays determinate at B() here, even with zero bytes, so earlier progress is not
      // reset.
      localDownloadNotificationViews.setProgressBar(R.id.progressBarN, 100, info.getProgress(), false);
      localDownloadNotificationViews.setViewVisibility(R.id.progressBarN, 0);
      localDownloadNotificationViews.builder.setOngoing(false);
      localDownloadNotificationViews.setTextViewText(R.id.timeLeft, "");
      // The small icon is not touched here, so it keeps whatever the last notifier set.
      localDownloadNotificationViews.manager.notify(localDownloadNotificationViews.notificationId, localDownloadNotificationViews.builder.build());
      return;
    }
  }
}
