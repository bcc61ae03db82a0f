/*
 * Handles the answer of the bookmark edit dialog, and only choice 1 saves. The typed name and URL
 * are trimmed and must both be non-empty; otherwise a toast asks for input and nothing changes.
 * The stored bookmark is then deleted by its old URL and added again with the new values. The
 * in-memory entry at position is updated and its row redrawn.
 */
package app.browser;

import android.widget.Toast;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MockActivity;

import app.download.model.NamePair;

/**
 * Saves the edit dialog of a bookmark: the old entry is replaced by the typed name and URL.
 */
public final class BookmarkEditCallback implements app.browser.download.ConfirmDialog.ChoiceCallback {
    public final BookmarkMenuListener owner;
    public final int position;

    public BookmarkEditCallback(BookmarkMenuListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onChoice(int choice) {
        MockActivity activity = owner.owner.activity;
        if (choice != 1) {
            return;
        }
        String name = activity.deleteDialog.getName().trim();
        String url = activity.deleteDialog.getUrl().trim();
        if (name.isEmpty() || url.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.toast_type_something), Toast.LENGTH_SHORT).show();
            return;
        }
        NamePair bookmark = activity.bookmarks.get(position);
        // The old URL is read here before bookmark.second is overwritten below; in the other order
        // the delete would target the new URL.
        MockActivity.deleteBookmark(activity, bookmark.second);
        MockActivity.addBookmark(activity, url, name);
        bookmark.first = name;
        bookmark.second = url;
        // The list keeps its length, so only this one row is rebound.
        activity.adapter.notifyItemChanged(position);
    }
}
