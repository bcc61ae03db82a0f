/*
 * Puts a download's notification into the canceled state. It shows bytes done over total, the
 * canceled text and a start button image, and makes the notification non-ongoing so the user can
 * swipe it away. As a Func2 callback it receives the DownloadTask, and a null result posts
 * nothing.
 */
package app.browser.download;

import android.view.View;

import app.browser.support.BrowserUtils;

import com.renlario.adblocker.web.browser.pro.R;

public final class DownloadCanceledNotifier
  implements app.download.core.Func2
{
  public final DownloadNotificationViews views;

  public DownloadCanceledNotifier(DownloadNotificationViews views)
  {
    this.views = views;
  }

  public final void call(Object result)
  {
    // Any result type other than DownloadTask throws ClassCastException here.
    app.download.core.DownloadTask info = (app.download.core.DownloadTask) result;

    if (info != null)
    {
      views.setTextViewText(
        R.id.totalSiseN, BrowserUtils.formatSize(info.getDownloaded()) + " / " + BrowserUtils.formatSize(info.getTotal()));
      views.setTextViewText(R.id.networkSpeed, views.context.getString(R.string.download_canceled));
      views.setImageViewResource(R.id.playN, R.drawable.download_start_button);
      // The bar stays determinate at getProgress() here, even with zero bytes, so earlier progress is not
      // reset.
      views.setProgressBar(R.id.progressBarN, 100, info.getProgress(), false);
      views.setViewVisibility(R.id.progressBarN, View.VISIBLE);
      views.builder.setOngoing(false);
      // Time left is blanked, since no estimate is shown for a canceled download.
      views.setTextViewText(R.id.timeLeft, "");
      views.manager.notify(views.notificationId, views.builder.build());
      return;
    }
  }
}
