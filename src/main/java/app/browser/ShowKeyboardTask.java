/*
 * Runnable that asks the browser to show its keyboard, passing the browser itself as the argument.
 */
package app.browser;

import com.renlario.fast.web.browser.MainBrowser;

public class ShowKeyboardTask implements Runnable {
    public final MainBrowser browser;

    @Override
    public void run() {
        this.browser.showKeyboard(browser);
    }

    public ShowKeyboardTask(MainBrowser browser) {
        this.browser = browser;
    }
}
