package app.browser;

import android.view.View;
import android.widget.AdapterView;

import com.renlario.fast.web.browser.OfflineActivity;

/**
 * A long press on an offline page offers what can be done with it.
 */
public final class OfflineItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final OfflineActivity activity;

    public OfflineItemLongClickListener(OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedPage = activity.pages.get(position);
        activity.optionsDialog.show();
        return true;
    }
}
