/*
 * Closes the options dialog and asks for confirmation, and only choice 1 deletes. The stored
 * offline pages are cleared and the in-memory list emptied. refresh then finds the list empty and
 * shows the empty state.
 */
package app.browser;

import android.view.View;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MockActivity;
import com.renlario.fast.web.browser.OfflineActivity;

import app.browser.download.ConfirmDialog;

/**
 * Deletes every offline page once confirmed.
 */
public final class ClearAllClickListener implements View.OnClickListener {
    public final OfflineActivity activity;

    public ClearAllClickListener(OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.optionsDialog.dismiss();
        ConfirmDialog dialog = new ConfirmDialog(activity, choice -> {
            if (choice == 1) {
                MockActivity.clearOfflinePages(activity);
                // Emptying pages is what makes refresh switch to the empty state; without it the
                // list would still show the deleted pages.
                activity.pages.clear();
                OfflinePages.refresh(activity);
            }
        });
        dialog.titleView.setText(R.string.offline);
        dialog.messageView.setText("Delete all offline pages?");
        dialog.positiveButton.setText(R.string.yes);
        dialog.negativeButton.setText(R.string.no);
        dialog.dialog.show();
    }
}
