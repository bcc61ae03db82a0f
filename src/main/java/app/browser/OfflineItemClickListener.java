/*
 * Opens the tapped offline page, looked up by its list position. Passing null as privateTab skips
 * the preference write in OfflinePages.open, so Private_br keeps whatever value it already had.
 */
package app.browser;

import android.view.View;
import android.widget.AdapterView;

import com.renlario.fast.web.browser.OfflineActivity;

/**
 * A tap on an offline page opens it in the browser.
 */
public final class OfflineItemClickListener implements AdapterView.OnItemClickListener {
    public final OfflineActivity activity;

    public OfflineItemClickListener(OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OfflinePages.open(activity, activity.pages.get(position), null);
    }
}
