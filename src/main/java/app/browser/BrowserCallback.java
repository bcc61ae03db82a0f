/*
 * Serves as the top-sites adapter callback while holding only the main browser; it declares no
 * methods of its own.
 */
package app.browser;

import com.renlario.fast.web.browser.MainBrowser;

import app.browser.adapters.TopSitesAdapter;

public final class BrowserCallback implements TopSitesAdapter.TopSitesCallback {
    public final MainBrowser browser;

    public BrowserCallback(MainBrowser browser){
        this.browser = browser;
    }
}
