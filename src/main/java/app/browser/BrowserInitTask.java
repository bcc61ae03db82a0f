/*
 * Prepares the home screen. It inflates the address bar off the main thread if none exists yet,
 * builds the home adapter and opens the tab database. On first run it seeds default bookmarks and
 * binds them to the bookmark list. Finally it posts TabsRestoreCheck to the UI thread, which
 * either restores tabs or opens a new one.
 */
package app.browser;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import app.browser.adapters.HomeAdapter;
import app.backup.BackupHelper;
import app.util.PrefsHelper;

public class BrowserInitTask implements Runnable {
    public final MainBrowser browser;

    public BrowserInitTask(MainBrowser browser){
        this.browser = browser;
    }

    @Override
    public void run() {
        if(browser.addressBar == null) {
            AsyncLayoutInflater barCreator = new AsyncLayoutInflater(browser);
            barCreator.inflate(R.layout.new_address_bar, null, new AddressBarInflater(browser));
        }
        browser.homeAdapter = new HomeAdapter(browser);

        browser.tabDatabase.open(true);

        // The first run seeds the defaults and sets both flags false; after that, defaults are
        // seeded again only if "Free Games" reads true.
        if (browser.prefs.getBoolean("oneShot", true)) {

            browser.tabItems = BackupHelper.createDefaultBookmarks(browser.getApplicationContext());

            PrefsHelper.setBoolean(browser.prefs, "Free Games", false);

            PrefsHelper.setBoolean(browser.prefs, "oneShot", false);
        } else {
            if (browser.prefs.getBoolean("Free Games", true)) {

                browser.tabItems = BackupHelper.createDefaultBookmarks(browser.getApplicationContext());

                PrefsHelper.setBoolean(browser.prefs, "Free Games", false);
            }
        }

        // When neither branch seeds, tabItems keeps whatever the browser already held.
        browser.bookmarkList.setAdapter(browser.homeAdapter);
        browser.homeAdapter.setItems(browser.tabItems);
        browser.homeAdapter.callback = new BrowserCallbackImpl(browser);

        // Restoration is queued only after the adapter and its callback are in place.
        browser.runOnUiThread(new TabsRestoreCheck(browser));
    }
}
