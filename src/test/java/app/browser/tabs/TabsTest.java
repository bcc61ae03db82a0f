/*
 * Robolectric tests of MainBrowser's tabs: opening, switching and closing them, reopening from the
 * recently-closed list, closing all, private mode, touches on the panel header, recovery when a
 * tab's renderer dies, and restoring after the activity is recreated. Normal tabs are read from
 * the static list App.subscriptions in opening order, private ones from App.pendingSubscriptions,
 * and browser.currentTab is the active one. The helpers load pages through the shadow WebView and
 * drive the tab grid's menu through its latest popup window. AppState.reset() runs after each test
 * because those lists are static.
 */
package app.browser.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.RenderProcessGoneDetail;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.App;
import com.renlario.fast.web.browser.MainBrowser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppState;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @After
    public void tearDown() throws Exception {
        AppState.reset();
    }

    private static void load(MainBrowser browser, String url) {
        // Client callbacks are turned on before loading, so the tab's page client sees the load
        // finish.
        shadowOf(browser.currentTab.webView).performSuccessfulPageLoadClientCallbacks();
        browser.currentTab.loadUrl(url);
        // Adds the URL to the shadow WebView's back/forward history, the way a real navigation
        // would.
        shadowOf(browser.currentTab.webView).pushEntryToHistory(url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Maps each tab to the URL its WebView reports; a tab that has loaded nothing gives null.
     */
    private static List<String> urls(List<BrowserSessionFragment> tabs) {
        List<String> urls = new ArrayList<>();
        for (BrowserSessionFragment tab : tabs) {
            urls.add(tab.webView.getUrl());
        }
        return urls;
    }

    /**
     * Each click on the add button opens a new tab that becomes currentTab, so every load goes
     * into the newest tab. The assertion pins the expected order one, two, three.
     */
    private static MainBrowser browserWithThreeTabs() {
        MainBrowser browser = AppState.startBrowser(null);
        load(browser, "https://one.example/");
        browser.tabFragment.addButton.performClick();
        load(browser, "https://two.example/");
        browser.tabFragment.addButton.performClick();
        load(browser, "https://three.example/");
        assertEquals(List.of("https://one.example/", "https://two.example/", "https://three.example/"), urls(App.subscriptions));
        return browser;
    }

    /**
     * RecyclerView creates view holders only after measure and layout. Fixed 1080 × 4000 px gives
     * it room to bind every tab, so findViewHolderForAdapterPosition can find them.
     */
    private static void layout(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
    }

    /** Opens the tab grid's menu and clicks one of its entries. */
    private static void tabMenu(MainBrowser browser, int entry) {
        // Opens the tabs panel only if it is hidden, so a second call does not toggle it shut.
        if (browser.tabsPanel.getVisibility() != View.VISIBLE) {
            browser.findViewById(R.id.tabs_button).performClick();
        }
        // This button opens the grid's menu as a popup; its latest popup window is where the entry
        // is looked up.
        browser.tabFragment.clearAllButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        // Two seconds of fake time let delayed work started by the menu entry finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void tabsOpenSwitchCloseAndReopen() {
        MainBrowser browser = browserWithThreeTabs();
        layout(browser.tabFragment.normalTabRecycler);
        // Tapping the first thumbnail must make the first tab current.
        browser.tabFragment.normalTabRecycler.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tab_thumbnail).performClick();
        assertSame(App.subscriptions.get(0), browser.currentTab);

        BrowserSessionFragment second = App.subscriptions.get(1);
        // Closing the middle tab through the adapter leaves the other two in their original order.
        browser.tabFragment.normalTabAdapter.onItemRemoved(1);
        assertEquals(List.of("https://one.example/", "https://three.example/"), urls(App.subscriptions));

        tabMenu(browser, R.id.recently_closed);
        // The recently-closed popup should list exactly the one closed tab.
        ListView closed = AppState.findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertEquals(1, closed.getAdapter().getCount());
        // Reopening is asynchronous, so the test waits for the URL. The tab comes back at the end
        // of the list as the current tab, with its old tabIndex and URL.
        closed.performItemClick(null, 0, 0);
        AppState.waitFor(() -> browser.currentTab.webView.getUrl() != null);
        assertEquals(3, App.subscriptions.size());
        assertSame(App.subscriptions.get(2), browser.currentTab);
        assertEquals(second.tabIndex, browser.currentTab.tabIndex);
        assertEquals("https://two.example/", browser.currentTab.webView.getUrl());
    }

    @Test
    public void aTabClosesBeforeAnyTabWasTapped() {
        MainBrowser browser = browserWithThreeTabs();
        // Closing must also work when no thumbnail was tapped first.
        browser.tabFragment.normalTabAdapter.onItemRemoved(0);
        assertEquals(List.of("https://two.example/", "https://three.example/"), urls(App.subscriptions));
    }

    @Test
    public void closeAllKeepsThemInRecentlyClosedAndOpensOneNewTab() {
        MainBrowser browser = browserWithThreeTabs();
        tabMenu(browser, R.id.clear_All);
        // Close-all asks for confirmation; clicking the positive button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Afterwards exactly one fresh tab remains, with nothing loaded (null URL).
        assertEquals(1, App.subscriptions.size());
        assertEquals(null, browser.currentTab.webView.getUrl());
        tabMenu(browser, R.id.recently_closed);
        // All three closed tabs should be offered in the recently-closed list.
        assertEquals(3, AppState.findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getAdapter().getCount());
    }

    @Test
    public void privateModeKeepsItsTabsApartAndHidesTheScreen() {
        MainBrowser browser = browserWithThreeTabs();
        // The tab_mode entry toggles private mode. FLAG_SECURE keeps the window out of screenshots
        // and off non-secure displays.
        tabMenu(browser, R.id.tab_mode);
        assertTrue(browser.isPrivateMode());
        assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        browser.tabFragment.addButton.performClick();
        load(browser, "https://secret.example/");
        // A tab opened in private mode goes only into App.pendingSubscriptions; the three normal
        // tabs stay untouched.
        assertEquals(List.of("https://secret.example/"), urls(App.pendingSubscriptions));
        assertEquals(3, App.subscriptions.size());

        tabMenu(browser, R.id.tab_mode);
        assertTrue(!browser.isPrivateMode());
        // Switching back must clear FLAG_SECURE again.
        assertEquals(0, browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    /** A finger's tap at the centre of the view, as the window receives it. */
    private static void tap(MainBrowser browser, View view) {
        // Lets pending posted work settle before the view's position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Centre of the view in screen pixels: its top-left from getLocationOnScreen plus half its
        // width and height.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        View decor = browser.getWindow().getDecorView();
        // Events go to the decor view rather than through performClick, so any view above the
        // button that takes touches would receive them first. UP follows DOWN 50 ms later at the
        // same spot, which makes a tap.
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void thePanelHeaderTakesTouchesAndShowsTheGridOfTheMode() {
        MainBrowser browser = AppState.startBrowser(null);
        browser.findViewById(R.id.tabs_button).performClick();
        // A tap on the visible panel's add button must open a second tab.
        tap(browser, browser.tabFragment.addButton);
        assertEquals(2, App.subscriptions.size());

        tabMenu(browser, R.id.tab_mode);
        assertTrue(browser.isPrivateMode());
        // In private mode the same tap must open a private tab. After reopening the panel, the
        // private grid should be visible and show that one tab as current.
        tap(browser, browser.tabFragment.addButton);
        browser.findViewById(R.id.tabs_button).performClick();
        assertEquals(View.VISIBLE, browser.tabFragment.secretTabRecycler.getVisibility());
        assertEquals(1, browser.tabFragment.secretTabAdapter.getItemCount());
        assertSame(browser.currentTab, browser.tabFragment.secretTabAdapter.getTab(0));
    }

    @Test
    public void aGoneRendererIsReplacedByARestoredTab() {
        MainBrowser browser = browserWithThreeTabs();
        BrowserSessionFragment second = App.subscriptions.get(1);
        browser.switchToTab(second);
        // Detail object for the renderer-gone callback: didCrash true reports a crash rather than
        // the system killing the renderer.
        RenderProcessGoneDetail gone = new RenderProcessGoneDetail() {
            public boolean didCrash() { return true; }
            public int rendererPriorityAtExit() { return 0; }
        };
        // Calls the tab's WebViewClient directly, as the platform would when the renderer of the
        // current tab dies.
        shadowOf(second.webView).getWebViewClient().onRenderProcessGone(second.webView, gone);
        BrowserSessionFragment recreated = App.subscriptions.get(1);
        // Expected: a new tab object in the same slot, made current, with the same tabIndex, which
        // reloads the old URL.
        assertNotSame(second, recreated);
        assertSame(recreated, browser.currentTab);
        assertEquals(second.tabIndex, recreated.tabIndex);
        AppState.waitFor(() -> "https://two.example/".equals(recreated.webView.getUrl()));

        BrowserSessionFragment first = App.subscriptions.get(0);
        // A crash in a background tab must replace that tab in its slot without changing the
        // current tab or killing its WebView.
        shadowOf(first.webView).getWebViewClient().onRenderProcessGone(first.webView, gone);
        assertSame(recreated, browser.currentTab);
        assertTrue(recreated.webView.isAlive());
        assertNotSame(first, App.subscriptions.get(0));
        AppState.waitFor(() -> "https://one.example/".equals(App.subscriptions.get(0).webView.getUrl()));
    }

    @Test
    public void tabsSurviveTheActivityBeingRecreated() {
        MainBrowser browser = browserWithThreeTabs();
        // Pause, stop and destroy the first activity, then start a new one, which should bring
        // back all three tabs.
        AppState.browserController.pause().stop().destroy();
        MainBrowser restored = AppState.startBrowser(null);
        AppState.waitFor(() -> App.subscriptions.size() == 3);
        for (BrowserSessionFragment tab : App.subscriptions) {
            // Each restored tab's state is restored explicitly, then the test waits until every
            // tab reports a URL again, in the original order.
            tab.restoreState();
        }
        AppState.waitFor(() -> !urls(App.subscriptions).contains(null));
        assertNotEquals(browser, restored);
        assertEquals(List.of("https://one.example/", "https://two.example/", "https://three.example/"), urls(App.subscriptions));
    }
}
