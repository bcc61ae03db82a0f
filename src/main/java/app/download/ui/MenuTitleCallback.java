package app.download.ui;

import android.view.MenuItem;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

public final class MenuTitleCallback implements a.a.b.m_2 {

    public final DownloadActivity activity;
    public final MenuItem menuItem;

    @Override
    public final void a(Object result) {
        // A null result leaves the menu title unchanged.
        if (result != null) {
            a.a.a.c item = (a.a.a.c) result;
            // Any state other than DOWNLOADING or QUEUED sets the title to the resume string.
            if (!item.D().equals(a.a.a.t.DOWNLOADING) && !item
                    .D().equals(a.a.a.t.QUEUED)) {
                menuItem.setTitle(activity.getString(R.string.resume));
            } else {
                activity.getString(R.string.pause);
            }
        }
    }

    public MenuTitleCallback(DownloadActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

}
