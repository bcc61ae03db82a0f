package app.browser.download;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;

/**
 * Shows a paused download with the pause text, the start button and the system done icon.
 */
public final class DownloadPausedNotifier
  implements a.a.b.m_2
{
  public final DownloadNotificationViews views;

  public DownloadPausedNotifier(DownloadNotificationViews views)
  {
    this.views = views;
  }

  @Override
  public final void a(Object paramObject)
  {
    DownloadNotificationViews localDownloadNotificationViews = this.views;
    a.a.a.c info = (a.a.a.c)paramObject;
    if (info != null)
    {
      localDownloadNotificationViews.setTextViewText(R.id.totalSiseN, BrowserUtils.formatSize(info.g()) + " / " + BrowserUtils
        .formatSize(info.r()));
      localDownloadNotificationViews.setTextViewText(R.id.networkSpeed, localDownloadNotificationViews.context.getString(R.string.download_pause));
      localDownloadNotificationViews.setTextViewText(R.id.timeLeft, "");
      localDownloadNotificationViews.setImageViewResource(R.id.playN, R.drawable.download_start_button);
      // Always determinate, even with nothing downloaded; B() of 0 shows an empty bar rather than
      // a spinner.
      localDownloadNotificationViews.setProgressBar(R.id.progressBarN, 100, info.B(), false);
      localDownloadNotificationViews.setViewVisibility(R.id.progressBarN, 0);
      localDownloadNotificationViews.builder.b(2, false);
      l.i.b.i builder = localDownloadNotificationViews.builder;
      // The same done icon as a running download uses, so paused and running look alike in the
      // status bar.
      builder.l_3.icon = android.R.drawable.stat_sys_download_done;
      localDownloadNotificationViews.manager.a(localDownloadNotificationViews.notificationId, builder.a());
    }
  }
}
