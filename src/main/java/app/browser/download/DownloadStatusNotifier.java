package app.browser.download;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

/**
 * Shows the status message DownloadActivity gives for this download, with a refresh button and the
 * system done icon.
 */
public final class DownloadStatusNotifier
  implements a.a.b.m_2
{
  public final DownloadNotificationViews views;
  public final a.a.a.e download;

  public DownloadStatusNotifier(DownloadNotificationViews views, a.a.a.e paramE)
  {
    this.views = views;
    this.download = paramE;
  }

  @Override
  public final void a(Object paramObject)
  {
    DownloadNotificationViews localDownloadNotificationViews = this.views;
    a.a.a.e localE = this.download;
    a.a.a.c info = (a.a.a.c)paramObject;

    if (info != null)
    {
      String text = BrowserUtils.formatSize(info.g()) + " / " + BrowserUtils.formatSize(info.r());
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
      localDownloadNotificationViews.setProgressBar(R.id.progressBarN, 100, info.B(), false);
      localDownloadNotificationViews.setViewVisibility(R.id.progressBarN, 0);
      localDownloadNotificationViews.builder.b(2, false);
      l.i.b.i builder = localDownloadNotificationViews.builder;
      builder.l_3.icon = android.R.drawable.stat_sys_download_done;
      localDownloadNotificationViews.manager.a(localDownloadNotificationViews.notificationId, builder.a());
    }
  }
}
