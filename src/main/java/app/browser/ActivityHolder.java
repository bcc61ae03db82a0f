/*
 * Wraps a MockActivity as a bookmark list item; the activity reference is fixed at construction.
 */
package app.browser;

import com.renlario.fast.web.browser.MockActivity;

import app.browser.adapters.BookmarkAdapter;

public class ActivityHolder implements BookmarkAdapter.BookmarkItem {
    public final MockActivity activity;

    public ActivityHolder(MockActivity activity) {
        this.activity = activity;
    }
}
