/*
 * Implements HomeAdapter.HomeCallback and holds only the MainBrowser it was built with; it
 * declares no methods of its own.
 */
package app.browser;

import app.browser.adapters.HomeAdapter;

import com.renlario.fast.web.browser.MainBrowser;

public class BrowserCallbackImpl implements HomeAdapter.HomeCallback {
    public final MainBrowser browser;

    public BrowserCallbackImpl(MainBrowser browser) {
        this.browser = browser;
    }
}
