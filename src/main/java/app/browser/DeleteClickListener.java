/*
 * Deletes the file behind the selected offline page. The entry leaves the list and the view
 * refreshes only when File.delete succeeds; on failure the list stays as it was.
 */
package app.browser;

import android.view.View;

import com.renlario.fast.web.browser.OfflineActivity;

import java.io.File;

/**
 * Deletes the chosen offline page.
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final OfflineActivity activity;

    public DeleteClickListener(OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.optionsDialog.dismiss();
        if (new File(activity.selectedPage.url).delete()) {
            // Removal is by object, so selectedPage must be the instance held in pages, as the
            // long-press listener sets it.
            activity.pages.remove(activity.selectedPage);
            OfflinePages.refresh(activity);
        }
    }
}
