/*
 * Each tap flips the "sort" preference, has the activity re-sort both data sets, redraws both
 * adapters and toasts the new order.
 */
package app.download.ui;

import android.view.View;
import android.widget.Toast;

import com.renlario.fast.web.browser.utils.DownloadActivity;

/**
 * Switches the order of both lists between newest first ("mime_type desc") and by name.
 */
public final class SortClickListener implements View.OnClickListener {
    public final DownloadActivity activity;

    public SortClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A missing value counts as "mime_type desc", so the first tap switches to "name"; any
        // other stored value switches back to "mime_type desc".
        boolean byTime = activity.prefs.getString("sort", "mime_type desc").equals("mime_type desc");
        activity.prefs.edit().putString("sort", byTime ? "name" : "mime_type desc").apply();
        activity.sortTasks();
        activity.sortDownloads();
        activity.taskAdapter.notifyDataSetChanged();
        activity.listAdapter.notifyDataSetChanged();
        Toast.makeText(activity, byTime ? "Sorted by name" : "Sorted by date", Toast.LENGTH_SHORT).show();
    }
}
