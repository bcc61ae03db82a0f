package app.browser;

import com.renlario.fast.web.browser.MainBrowser;

public class RestoreTask implements Runnable {
    public final MainBrowser browser;

    @Override
    public void run() {
        // Shows the keyboard for the browser when run; holds no other state.
        this.browser.showKeyboard(browser);
    }

    public RestoreTask(MainBrowser browser) {
        this.browser = browser;
    }
}
