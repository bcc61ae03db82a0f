/*
 * Shows a download that ended in some other status. The download field supplies the status text
 * through DownloadActivity.getStatusMessage, while the DownloadTask result supplies the sizes and
 * progress. The notification gets a refresh button image, a determinate bar at the last progress
 * and a non-ongoing state. A null result posts nothing.
 */
package app.browser.download;

import android.view.View;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

public final class DownloadStatusNotifier
  implements app.download.core.Func2
{
  public final DownloadNotificationViews views;
  public final app.download.core.DownloadResult download;

  public DownloadStatusNotifier(DownloadNotificationViews views, app.download.core.DownloadResult download)
  {
    this.views = views;
    this.download = download;
  }

  @Override
  public final void call(Object result)
  {
    app.download.core.DownloadTask info = (app.download.core.DownloadTask) result;

    if (info != null)
    {
      String text = BrowserUtils.formatSize(info.getDownloaded()) + " / " + BrowserUtils.formatSize(info.getTotal());
      // getStatusMessage must not return null, because equals is called on its result.
      String message = DownloadActivity.getStatusMessage(views.context, download);
      // Any message other than the pause text turns the speed line red. This method never sets the
      // color back when the message is the pause text.
      if (!message.equals(views.context.getString(R.string.download_pause))) {
        views.setTextColor(R.id.networkSpeed, views.context.getResources().getColor(R.color.red));
      }
      views.setTextViewText(R.id.totalSiseN, text);
      views.setTextViewText(R.id.networkSpeed, message);
      views.setTextViewText(R.id.timeLeft, "");
      views.setImageViewResource(R.id.playN, R.drawable.ic_refresh_24dp);
      views.setProgressBar(R.id.progressBarN, 100, info.getProgress(), false);
      views.setViewVisibility(R.id.progressBarN, View.VISIBLE);
      views.builder.setOngoing(false);
      androidx.core.app.NotificationCompat.Builder builder = views.builder;
      builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
      views.manager.notify(views.notificationId, builder.build());
    }
  }
}
