/*
 * Gives the omnibox focus and then opens the soft keyboard, so the keyboard is shown while the
 * omnibox holds focus.
 */
package app.browser;

import com.renlario.fast.web.browser.MainBrowser;

public final class FocusUrlBarTask implements Runnable {

    public final MainBrowser browser;

    public FocusUrlBarTask(MainBrowser browser){
        this.browser = browser;
    }

    @Override
    public final void run() {
        browser.omnibox.requestFocus();
        browser.showKeyboard(browser);
    }
}
