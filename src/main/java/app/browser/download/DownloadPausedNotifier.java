/*
 * Shows a download's paused state in its notification. It displays bytes done over total, the
 * pause text, a start button image and a determinate bar at the last progress, with the static
 * done-style small icon. The notification is made non-ongoing. A null result posts nothing.
 */
package app.browser.download;

import android.view.View;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;

public final class DownloadPausedNotifier
  implements app.download.core.Func2
{
  public final DownloadNotificationViews views;

  public DownloadPausedNotifier(DownloadNotificationViews views)
  {
    this.views = views;
  }

  @Override
  public final void call(Object result)
  {
    app.download.core.DownloadTask info = (app.download.core.DownloadTask) result;
    if (info != null)
    {
      views.setTextViewText(R.id.totalSiseN, BrowserUtils.formatSize(info.getDownloaded()) + " / " + BrowserUtils
        .formatSize(info.getTotal()));
      views.setTextViewText(R.id.networkSpeed, views.context.getString(R.string.download_pause));
      views.setTextViewText(R.id.timeLeft, "");
      // The start image replaces the pause image that DownloadProgressNotifier shows while the
      // download runs.
      views.setImageViewResource(R.id.playN, R.drawable.download_start_button);
      // Always determinate, even with nothing downloaded; getProgress() of 0 shows an empty bar rather than
      // a spinner.
      views.setProgressBar(R.id.progressBarN, 100, info.getProgress(), false);
      views.setViewVisibility(R.id.progressBarN, View.VISIBLE);
      views.builder.setOngoing(false);
      androidx.core.app.NotificationCompat.Builder builder = views.builder;
      // stat_sys_download_done is the static icon, unlike the animated stat_sys_download used in
      // the waiting state.
      builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
      views.manager.notify(views.notificationId, builder.build());
    }
  }
}
