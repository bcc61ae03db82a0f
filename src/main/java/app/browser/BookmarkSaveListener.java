/*
 * Receives the add-bookmark dialog's choice and, on the positive one, saves the entered name and
 * URL. The entry becomes either a home page tile in the tab database or an ordinary bookmark
 * through MockActivity. The home page path opens the database, inserts a row, reloads the sites
 * into the home adapter and closes the helper, in that order.
 */
package app.browser;

import android.content.ContentValues;
import android.widget.Toast;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.MockActivity;

import app.browser.download.ConfirmDialog;
import app.browser.download.SearchUrlBuilder;

/**
 * Handles the choice of the add bookmark dialog
 */
public final class BookmarkSaveListener implements ConfirmDialog.ChoiceCallback {
    public final MainBrowser browser;

    @Override
    public final void onChoice(int choice) {
        // Only choice 1 saves anything; any other value leaves everything unchanged.
        if (choice == 1) {
            // Get text input name & url
            String urlName = this.browser.bookmarkDialog.getName();
            String url = this.browser.bookmarkDialog.getUrl();
            // If no input is provided, display to type something
            if (urlName.length() == 0 || url.length() == 0) {
                // Only strictly empty strings are rejected; a name made of spaces passes the
                // length check and is saved.
                Toast.makeText(this.browser, this.browser.getString(R.string.toast_type_something), Toast.LENGTH_SHORT).show();
            } else {
                // Check if this is for home page bookmark
                if (this.browser.bookmarkDialog.addToHomepage) {
                    // Open the database
                    this.browser.tabDatabase.open(true);
                    // The home page row stores the URL as returned by SearchUrlBuilder, while the
                    // bookmark path below stores the raw input.
                    String refactorUrl = SearchUrlBuilder.build(this.browser, url);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("URL", refactorUrl);
                    contentValues.put("title", urlName);
                    // ordinal is written as SQL NULL.
                    contentValues.put("ordinal", (String) null);
                    this.browser.tabDatabase.database.insert("bookDb", null, contentValues);
                    // The site list is reread from the database rather than appended to, and the
                    // adapter is handed that fresh list.
                    this.browser.tabItems = this.browser.tabDatabase.getSites();
                    this.browser.homeAdapter.setItems(this.browser.tabItems);
                    this.browser.homeAdapter.notifyDataSetChanged();
                    // The helper is closed only after both the insert and the reread.
                    this.browser.tabDatabase.helper.close();
                } else {
                    // Otherwise save it as a bookmark
                    MockActivity.addBookmark(this.browser.getApplicationContext(), url, urlName);
                }
            }
        }
    }

    public BookmarkSaveListener(MainBrowser browser) {
        this.browser = browser;
    }

}
