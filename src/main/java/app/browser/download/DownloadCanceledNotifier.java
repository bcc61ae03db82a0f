package app.browser.download;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;

/**
 * Shows a canceled download with the canceled text and the start button; a null info changes
 * nothing.
 */
public final class DownloadCanceledNotifier
  implements a.a.b.m_2
{
  public final DownloadNotificationViews views;

  public DownloadCanceledNotifier(DownloadNotificationViews views)
  {
    this.views = views;
  }

  public final void a(Object paramObject)
  {
    DownloadNotificationViews localDownloadNotificationViews = this.views;
    a.a.a.c info = (a.a.a.c)paramObject;

    if (info != null)
    {
      localDownloadNotificationViews.setTextViewText(
        R.id.totalSiseN, BrowserUtils.formatSize(info.g()) + " / " + BrowserUtils.formatSize(info.r()));
      localDownloadNotificationViews.setTextViewText(R.id.networkSpeed, localDownloadNotificationViews.context.getString(R.string.download_canceled));
      localDownloadNotificationViews.setImageViewResource(R.id.playN, R.drawable.download_start_button);
      // The bar stays determinate at B() here, even with zero bytes, so earlier progress is not
      // reset.
      localDownloadNotificationViews.setProgressBar(R.id.progressBarN, 100, info.B(), false);
      localDownloadNotificationViews.setViewVisibility(R.id.progressBarN, 0);
      localDownloadNotificationViews.builder.b(2, false);
      localDownloadNotificationViews.setTextViewText(R.id.timeLeft, "");
      // The small icon is not touched here, so it keeps whatever the last notifier set.
      localDownloadNotificationViews.manager.a(localDownloadNotificationViews.notificationId, localDownloadNotificationViews.builder.a());
      return;
    }
  }
}
