/*
 * Picks the tab to show after restoration. Private mode always opens a fresh tab and loads any
 * pendingUrl into it. Otherwise the saved index is clamped into App.subscriptions, and that tab is
 * shown with pendingUrl if one is waiting, or else with its saved state. After a restore flagged
 * by "recentlyRestored", the flag is cleared and a new tab id is stored and published as
 * MainBrowser.currentTabId.
 */
package app.browser;

import android.util.Log;

import com.renlario.fast.web.browser.App;
import com.renlario.fast.web.browser.MainBrowser;

import app.browser.tabs.BrowserSessionFragment;
import app.util.PrefsHelper;
import app.log.AppLog;

public final class TabRestoreTask implements Runnable {
    public final MainBrowser browser;

    public TabRestoreTask(MainBrowser browser){
        this.browser = browser;
    }

    @Override
    public final void run() {
        if(browser.isPrivateMode()){
            browser.openNewTab(null);

            if(browser.pendingUrl != null){

                browser.currentTab.loadUrl(browser.pendingUrl);
            }
        }else {
            BrowserSessionFragment tab;

            try {
                // An index past the end is clamped to the last tab, e.g. savedTabIndex 5 with 3
                // tabs becomes 2.
                if (browser.savedTabIndex >= App.subscriptions.size()) {
                    browser.savedTabIndex = App.subscriptions.size() - 1;
                }
                tab = App.subscriptions.get(browser.savedTabIndex);
            }catch (IndexOutOfBoundsException e){
                AppLog.log("Fall back to index 0");
                tab = App.subscriptions.get(0);
            }

            browser.switchToTab(tab);

            if (browser.pendingUrl != null) {
                tab.loadUrl(browser.pendingUrl);
                // pendingUrl is consumed so that a later restore does not load it again.
                browser.pendingUrl = null;
            }else {
                tab.restoreState();
            }
        }

        if (MainBrowser.tabList != null) {
            if (MainBrowser.tabList.size() > 0) {
                if (browser.tabPrefs.getBoolean("recentlyRestored", false)) {
                    // commit() writes the cleared flag synchronously before the new id is derived.
                    browser.tabPrefs.edit().putBoolean("recentlyRestored", false).commit();

                    int uniqueId = browser.nextTabId();
                    PrefsHelper.setInt(browser.tabPrefs, "tabId", uniqueId);

                    // currentTabId is read back from the stored "tabId" rather than taken from
                    // uniqueId.
                    MainBrowser.currentTabId = browser.tabPrefs.getInt("tabId", -1);
                    AppLog.log(PrefsHelper.concatWithInt("The higher value is ", uniqueId));
                    Log.d("recentlyRestored", "recentlyRestored");
                }
            }
        }
        Log.d("MainBrowser", "Restored last opened tab");
    }
}
