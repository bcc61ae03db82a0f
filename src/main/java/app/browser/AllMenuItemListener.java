/*
 * Switches the bookmarks between all selected and none selected, and allSelected on the shared
 * BookmarkSelectionCallback records which state the menu is in. Each click flips that flag and
 * swaps the icon. It also starts a BookmarkSelectTask over the activity's bookmarks, adapter,
 * selectedUrls and actionMode, with mode 0 when selecting and 1 when clearing.
 */
package app.browser;

import android.view.MenuItem;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MockActivity;

import app.task.BookmarkSelectTask;

/**
 * Select-all item of the bookmarks: selects every bookmark, or clears the selection when all are
 * selected.
 */
public final class AllMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final MockActivity.BookmarkSelectionCallback menuHolder;

    public AllMenuItemListener(MockActivity.BookmarkSelectionCallback menuHolder) {
        this.menuHolder = menuHolder;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MockActivity activity = menuHolder.activity;
        if (menuHolder.allSelected) {
            menuHolder.selectAllItem.setIcon(R.drawable.ic_unchecked);
            new BookmarkSelectTask(activity.bookmarks, activity.adapter, activity.selectedUrls, 1, activity.actionMode).execute();
            menuHolder.allSelected = false;
        } else {
            menuHolder.allSelected = true;
            menuHolder.selectAllItem.setIcon(R.drawable.ic_check_circle);
            new BookmarkSelectTask(activity.bookmarks, activity.adapter, activity.selectedUrls, 0, activity.actionMode).execute();
        }
        // Returning false leaves the click unconsumed, so the menu's normal item handling still
        // runs.
        return false;
    }
}
