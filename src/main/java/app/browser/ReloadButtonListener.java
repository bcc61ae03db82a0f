/*
 * Acts as a reload/stop toggle for the current tab, and does so only while the bookmark list is
 * gone.
 */
package app.browser;

import android.view.View;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;

public final class ReloadButtonListener implements View.OnClickListener {
    public final MainBrowser browser;

    public ReloadButtonListener(MainBrowser browser){
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        // The title is read before stopLoading, so a page whose title is the empty string is left
        // with a back press; a null title does not match.
        String title = browser.currentTab.webView.getTitle();
        if (browser.bookmarkList.getVisibility() == View.GONE) {
            // While the page is loading, a click stops it and shows the refresh icon; once the
            // page has loaded, a click reloads it and shows the clear icon.
            if (!browser.currentTab.webView.isLoaded()) {
                browser.refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
                browser.currentTab.webView.stopLoading();
                if ("".equals(title)) {
                    browser.handleBackPress();
                }
            } else {
                browser.currentTab.webView.reload();
                browser.refreshButton.setImageResource(R.drawable.ic_clear_white_24dp);
            }
        }
    }
}
