package app.browser.tabs;

import android.app.Activity;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Runs once a new tab has been laid out: a picture of it is saved for the tab grid.
 */
public final class DelayedSetupRunnable implements Runnable {
    public final BrowserSessionFragment tab;
    public final Activity activity;

    public DelayedSetupRunnable(BrowserSessionFragment tab, Activity activity) {
        this.tab = tab;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity instanceof MainBrowser && ((MainBrowser) activity).currentTab == tab && !activity.isFinishing()) {
            ((MainBrowser) activity).saveTabSnapshot();
        }
    }
}
