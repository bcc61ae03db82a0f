/*
 * Recreates one tab for each entry of the static MainBrowser.tabList. Each tab is attached to the
 * browser, given the saved index and a title, then added to App.subscriptions.
 */
package app.browser;

import com.renlario.fast.web.browser.App;
import com.renlario.fast.web.browser.MainBrowser;

import app.browser.tabs.BrowserSessionFragment;
import app.download.model.IndexHolder;

/**
 * Builds the saved tabs again, hidden until one is shown, with their titles.
 */
public final class RestoreTabsOnUiTask implements Runnable {
    public final MainBrowser browser;

    public RestoreTabsOnUiTask(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void run() {
        for (IndexHolder holder : MainBrowser.tabList) {
            BrowserSessionFragment tab = new BrowserSessionFragment(browser, true);
            browser.attachTab(tab);
            tab.setTabIndex(holder.index);
            // The title key is "title" plus the index, so index 2 reads "title2"; an index with no
            // stored title gets "Home".
            tab.title = browser.tabPrefs.getString("title" + holder.index, "Home");
            App.subscriptions.add(tab);
        }
    }
}
