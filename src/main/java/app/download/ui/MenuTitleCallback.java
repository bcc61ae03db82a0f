/*
 * Sets a menu item's title from a reported task's status: the pause string while the task is
 * DOWNLOADING or QUEUED, and the resume string for any other status. A null result leaves the
 * title unchanged.
 */
package app.download.ui;

import android.view.MenuItem;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

public final class MenuTitleCallback implements app.download.core.Func2 {

    public final DownloadActivity activity;
    public final MenuItem menuItem;

    @Override
    public final void call(Object result) {
        if (result != null) {
            app.download.core.DownloadTask item = (app.download.core.DownloadTask) result;
            // So a PAUSED, FAILED or COMPLETED task gets the resume title.
            if (!item.getStatus().equals(app.download.core.DownloadStatus.DOWNLOADING) && !item
                    .getStatus().equals(app.download.core.DownloadStatus.QUEUED)) {
                menuItem.setTitle(activity.getString(R.string.resume));
            } else {
                menuItem.setTitle(activity.getString(R.string.pause));
            }
        }
    }

    public MenuTitleCallback(DownloadActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

}
