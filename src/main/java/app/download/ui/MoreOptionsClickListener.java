/*
 * A tap makes the fragment container visible and puts the activity's options fragment into it with
 * a replace transaction.
 */
package app.download.ui;

import android.view.View;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

/**
 * Shows the options page over the lists; Back takes it away again.
 */
public final class MoreOptionsClickListener implements View.OnClickListener {
    public final DownloadActivity activity;

    public MoreOptionsClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Further taps while the fragment is added return early, so the transaction is not
        // committed twice.
        if (activity.optionsFragment.isAdded()) {
            return;
        }
        activity.fragmentContainer.setVisibility(View.VISIBLE);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, activity.optionsFragment)
                .commit();
    }
}
