package app.browser.download;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;

/**
 * Shows a finished download: only the downloaded size, the finished text and a check icon.
 */
public final class DownloadFinishedNotifier
  implements a.a.b.m_2
{
  public final DownloadNotificationViews views;

  public DownloadFinishedNotifier(DownloadNotificationViews views)
  {
    this.views = views;
  }


  @Override
  public void a(Object paramObject)
  {
    final DownloadNotificationViews localDownloadNotificationViews = this.views;
    a.a.a.c info = (a.a.a.c)paramObject;

    if (info != null)
    {
      localDownloadNotificationViews.setTextViewText(R.id.totalSiseN, BrowserUtils.formatSize(info.g()));
      localDownloadNotificationViews.setTextViewText(R.id.networkSpeed, localDownloadNotificationViews.context.getString(R.string.download_finished));
      localDownloadNotificationViews.setTextViewText(R.id.timeLeft, "");
      // The bar is filled to 100 of 100 and then hidden, since 8 is View.GONE.
      localDownloadNotificationViews.setProgressBar(R.id.progressBarN, 100, 100, false);
      localDownloadNotificationViews.setViewVisibility(R.id.progressBarN, 8);
      localDownloadNotificationViews.setImageViewResource(R.id.playN, R.drawable.ic_check_black_24dp);
      final l.i.b.i builder = localDownloadNotificationViews.builder;
      builder.b(2, false);
      builder.b(8, false);
      // Flag 16 is set only here; flags 2 and 8 are cleared so none of the running-state flags
      // remain.
      builder.b(16, true);
      builder.l_3.icon = R.drawable.ic_check_black_24dp;
      localDownloadNotificationViews.manager.a(localDownloadNotificationViews.notificationId, localDownloadNotificationViews.builder.a());
    }
  }

}
