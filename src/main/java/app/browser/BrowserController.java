/*
 * A BaseController that keeps a fixed reference to the MainBrowser passed to its constructor.
 */
package app.browser;

import app.browser.tabs.BaseController;

import com.renlario.fast.web.browser.MainBrowser;

public class BrowserController extends BaseController {
    public BrowserController(MainBrowser browser) {
        this.browser = browser;
    }

    public final MainBrowser browser;
}
