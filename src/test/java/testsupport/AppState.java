package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renlario.fast.web.browser.App;
import com.renlario.fast.web.browser.MainBrowser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the app keeps process-wide singletons (ad-block helper, download manager, event
 * bus, shared database), and Robolectric keeps class statics between tests, so each test ends by
 * dropping them; the next test's App start builds them again.
 */
public final class AppState {

    /** The controller of the browser started last, to drive its lifecycle. */
    public static ActivityController<MainBrowser> browserController;

    private AppState() {
    }

    public static void reset() throws Exception {
        // What the test left queued (a snackbar's animation, say) runs while its app is still up.
        shadowOf(Looper.getMainLooper()).idle();
        setStatic("org.adblockplus.libadblockplus.android.settings.AdblockHelper", "instance", null);
        setStatic("app.download.core.DownloadManager$Holder", "instance", null);
        setStatic("app.download.core.DownloadManager$Holder", "config", null);
        setStatic("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        setStatic("app.backup.BackupHelper", "backupDb", null);
        App.subscriptions.clear();
        App.pendingSubscriptions.clear();
        MainBrowser.tabList = new java.util.ArrayList<>();
        MainBrowser.currentTabIndex = 0;
        MainBrowser.blockedAdCount = 0;
        MainBrowser.downloadUri = null;
        MainBrowser.currentTabId = 0;
        app.browser.BaseThemedActivity.preferences = null;
        app.browser.support.BrowserUtils.prefs = null;
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** Clicks the item with this title in the menu that was shown last (a popup menu's list). */
    public static void clickMenuItem(String title) {
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    public static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts MainBrowser as the launcher does (or with the given intent) and waits for its tab. */
    public static MainBrowser startBrowser(Intent intent) {
        ActivityController<MainBrowser> controller = intent == null
                ? Robolectric.buildActivity(MainBrowser.class)
                : Robolectric.buildActivity(MainBrowser.class, intent);
        browserController = controller;
        MainBrowser browser = controller.setup().get();
        waitFor(() -> browser.currentTab != null && browser.homeAdapter != null);
        return browser;
    }
}
