/*
 * Chooses between restoring tabs and starting fresh. When MainBrowser.tabList holds saved tabs,
 * RestoreTabsTask runs on a one-shot background executor with a main-looper handler; when it is
 * empty, a new tab opens directly with pendingUrl.
 */
package app.browser;

import android.os.Handler;
import android.os.Looper;

import com.renlario.fast.web.browser.MainBrowser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TabsRestoreCheck implements Runnable {
    public final MainBrowser browser;

    public TabsRestoreCheck(MainBrowser browser){
        this.browser = browser;
    }

    @Override
    public void run() {
        // tabList must be non-null when this runs.
        if (MainBrowser.tabList.size() > 0) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executorService.execute(new RestoreTabsTask(browser, handler));
            // shutdown() lets the single queued task finish, and the thread is released
            // afterwards.
            executorService.shutdown();
        } else {
            browser.openNewTab(browser.pendingUrl);
        }
    }
}
