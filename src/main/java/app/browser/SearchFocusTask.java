/*
 * Focuses urlEdit, which AddressBarInflater sets to the same view as searchInput, and then opens
 * the soft keyboard.
 */
package app.browser;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Focuses the find-in-page field and opens the keyboard.
 */
public final class SearchFocusTask implements Runnable {
    public final MainBrowser browser;

    public SearchFocusTask(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void run() {
        browser.urlEdit.requestFocus();
        browser.showKeyboard(browser);
    }
}
