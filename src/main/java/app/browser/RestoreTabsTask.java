/*
 * Background step of tab restoration. It queues RestoreTabsOnUiTask through runOnUiThread, then
 * posts TabRestoreTask to the given handler. With the main-looper handler that TabsRestoreCheck
 * passes, both share one queue and run in that order.
 */
package app.browser;

import android.os.Handler;

import com.renlario.fast.web.browser.MainBrowser;

public final class RestoreTabsTask implements Runnable {
    public final MainBrowser browser;
    public final Handler handler;

    public RestoreTabsTask(MainBrowser browser, Handler handler){
        this.browser = browser;
        this.handler = handler;
    }

    @Override
    public final void run() {
        browser.runOnUiThread(new RestoreTabsOnUiTask(browser));

        handler.post(new TabRestoreTask(browser));
    }
}
