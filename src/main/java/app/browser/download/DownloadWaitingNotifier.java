package app.browser.download;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;

/**
 * Shows a queued download with the waiting text, the pause button and the system download icon.
 */
public final class DownloadWaitingNotifier
  implements a.a.b.m_2
{
  public final DownloadNotificationViews views;

  public DownloadWaitingNotifier(DownloadNotificationViews views)
  {
    this.views = views;
  }

  @Override
  public final void a(Object paramObject)
  {
    DownloadNotificationViews localDownloadNotificationViews = this.views;
    a.a.a.c info = (a.a.a.c)paramObject;
    // A null info changes nothing.
    if (info != null)
    {
      String text = BrowserUtils.formatSize(info.g()) + " / " + BrowserUtils.formatSize(info.r());
      int i = info.B();

      long progress = info.g();
      // Same rule as while running: zero bytes so far gives an indeterminate bar.
      if (progress <= 0L)
      {
        localDownloadNotificationViews.setProgressBar(R.id.progressBarN, 100, 0, true);
      }else
      {
        localDownloadNotificationViews.setProgressBar(R.id.progressBarN, 100, i, false);
      }
      localDownloadNotificationViews.setViewVisibility(R.id.progressBarN, 0);
      localDownloadNotificationViews.setTextViewText(R.id.timeLeft, "");
      localDownloadNotificationViews.setTextViewText(R.id.networkSpeed, localDownloadNotificationViews.context.getString(R.string.download_waiting));
      localDownloadNotificationViews.setTextViewText(R.id.timeLeft, "");
      localDownloadNotificationViews.setTextViewText(R.id.fileNameN, localDownloadNotificationViews.fileName);
      localDownloadNotificationViews.setTextViewText(R.id.totalSiseN, text);
      localDownloadNotificationViews.setImageViewResource(R.id.playN, R.drawable.download_pause_button);
      // builder.g takes the notification id as text, e.g. "7" for id 7.
      localDownloadNotificationViews.builder.g = String.valueOf(localDownloadNotificationViews.notificationId);

      l.i.b.i builder = localDownloadNotificationViews.builder;
      builder.l_3.icon = android.R.drawable.stat_sys_download;
      builder.e = 1;
      // Unlike the paused, canceled, status and finished notifiers, this one sets both flags 2 and
      // 8.
      builder.b(2, true);
      builder.b(8, true);
      localDownloadNotificationViews.manager.a(localDownloadNotificationViews.notificationId, localDownloadNotificationViews.builder.a()); 
    }
  }
}
