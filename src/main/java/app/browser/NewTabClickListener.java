/*
 * Opens the selected offline page with privateTab false. Private_br is stored as false before the
 * browser starts, so the page opens in a normal tab.
 */
package app.browser;

import android.view.View;

import com.renlario.fast.web.browser.OfflineActivity;

/**
 * Opens the chosen offline page in a new tab.
 */
public final class NewTabClickListener implements View.OnClickListener {
    public final OfflineActivity activity;

    public NewTabClickListener(OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        OfflinePages.open(activity, activity.selectedPage, false);
    }
}
