package app.browser;

import android.view.View;

import com.renlario.fast.web.browser.OfflineActivity;

/**
 * Opens the chosen offline page in a new private tab.
 */
public final class NewTabInClickListener implements View.OnClickListener {
    public final OfflineActivity activity;

    public NewTabInClickListener(OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        OfflinePages.open(activity, activity.selectedPage, true);
    }
}
