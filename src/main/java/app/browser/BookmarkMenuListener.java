/*
 * Handles the popup menu of one bookmark row by acting on the owning MockActivity's shared state:
 * its bookmarks list, adapter, selection set and dialog field. The index pos reads the row's name
 * (first) and URL (second) from bookmarks, while item is the object removed on delete. Edit builds
 * an input dialog whose result goes to BookmarkEditCallback. Delete updates storage, the list and
 * the empty-state views. Select records the URL, and open hands the URL to MainBrowser and closes
 * the bookmarks screen.
 */
package app.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.MockActivity;

import app.browser.download.ConfirmDialog;
import app.download.model.NamePair;

// Handles the popup menu of a bookmark item
public class BookmarkMenuListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
    public final ActivityHolder owner;
    public final int pos;
    public final NamePair item;

    /**
     * Every case except default reads bookmarks.get(pos), so position must be a valid index into
     * the owner's bookmarks list when a menu item is clicked.
     */
    public BookmarkMenuListener(ActivityHolder owner, int position, NamePair item) {
        this.owner = owner;
        this.pos = position;
        this.item = item;
    }

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // The new dialog is stored in the activity's deleteDialog field, overwriting whatever
            // it held. BookmarkEditCallback receives this listener and pos so it can apply the
            // edit.
            case R.id.edit:
                // Create an input dialog to edit the bookmark
                this.owner.activity.deleteDialog = new ConfirmDialog(
                        this.owner.activity, "input",
                        new BookmarkEditCallback(this, pos));
                // Set dialog title
                this.owner.activity.deleteDialog.titleView.setText(
                        this.owner.activity.getString(R.string.edit_bookmarks));
                // Set name
                this.owner.activity.deleteDialog.nameInput.setText(
                        this.owner.activity.bookmarks.get(pos).first);
                // Set url
                this.owner.activity.deleteDialog.urlInput.setText(
                        this.owner.activity.bookmarks.get(pos).second);
                this.owner.activity.deleteDialog.negativeButton.setText(
                        this.owner.activity.getString(R.string.no));
                this.owner.activity.deleteDialog.positiveButton.setText(
                        this.owner.activity.getString(R.string.yes));
                this.owner.activity.deleteDialog.homepageCheckBox.setText(
                        this.owner.activity.getString(R.string.add_to_homepage));
                // The dialog is shown only after its title, both inputs, both buttons and the
                // checkbox text are filled in.
                this.owner.activity.deleteDialog.dialog.show();
                break;

            // Delete the URL from the bookmarks list & update all UI
            case R.id.del:
                // The URL is read through pos before the list changes, because the removal below
                // goes by the item object rather than by index.
                MockActivity.deleteBookmark(this.owner.activity.getApplicationContext(),
                        this.owner.activity.bookmarks.get(pos).second);
                this.owner.activity.bookmarks.remove(this.item);
                // When the list becomes empty, the RecyclerView is swapped for the no-bookmarks
                // text and image; a list that still has entries keeps its current visibility.
                if (this.owner.activity.bookmarks.isEmpty()) {
                    this.owner.activity.recyclerView.setVisibility(View.GONE);
                    this.owner.activity.noBookmarksText.setVisibility(View.VISIBLE);
                    this.owner.activity.noBookmarksImage.setVisibility(View.VISIBLE);
                }
                // Apply the changes
                this.owner.activity.adapter.notifyDataSetChanged();
                break;

            // Select the current URL
            case R.id.select:
                // Selection mode is toggled on only for the first pick. Later picks just add their
                // URL; for example, with two rows already selected the toggle is skipped.
                if (this.owner.activity.adapter.getSelectedCount() == 0) {
                    MockActivity.toggleSelection(this.owner.activity, pos);
                }
                this.owner.activity.selectedUrls.add(this.owner.activity.bookmarks.get(pos).second);
                // currentBookmark holds the most recently selected pair.
                this.owner.activity.currentBookmark = this.owner.activity.bookmarks.get(pos);
                break;

            // Open the bookmark in the browser
            case R.id.open_in:
                // Opens the URL in MainBrowser in a new task, with action
                // "com.renlario.web.browser.MULTI_ACTION_VIEW" and the URL in EXTRA_TEXT.
                Intent intent = new Intent(this.owner.activity, MainBrowser.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Apply multi-window action
                intent.setAction("com.renlario.web.browser." + "MULTI_ACTION_VIEW");
                intent.putExtra(Intent.EXTRA_TEXT, this.owner.activity.bookmarks.get(pos).second);
                this.owner.activity.startActivity(intent);
                // Finish the previous activity to release resources
                this.owner.activity.finish();
                break;

            default:
                break;
        }
        // Every menu id, known or not, is reported as handled.
        return true;
    }
}
