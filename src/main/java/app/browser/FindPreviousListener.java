/*
 * Steps back to the previous find-in-page match in the current tab's WebView; the matches come
 * from an earlier find such as FindTextWatcher's findAllAsync.
 */
package app.browser;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Moves to the previous match in the page.
 */
public final class FindPreviousListener implements View.OnClickListener {
    public final MainBrowser browser;

    public FindPreviousListener(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View view) {
        browser.currentTab.webView.findNext(false);
    }
}
