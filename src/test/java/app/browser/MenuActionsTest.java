/*
 * Robolectric tests that open MainBrowser on a loaded page, pick items from its menu and check the
 * results. These include derived file names, translate URLs, stored bookmarks and home tiles,
 * user-agent switching, find-in-page calls, remembered camera answers and the exit dialog. Each
 * test starts the browser through AppState, and AppState.reset clears the shared state after every
 * test.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import app.browser.database.BackupDatabase;
import app.download.model.NamePair;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.App;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.CustomView.CustomWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppState;

@RunWith(RobolectricTestRunner.class)
public class MenuActionsTest {

    /**
     * Has a path and a file name, so each derived name and URL can be checked against a known
     * input.
     */
    private static final String PAGE = "https://example.org/docs/page.html";

    @After
    public void tearDown() throws Exception {
        AppState.reset();
    }

    private static MainBrowser browserOnPage() {
        MainBrowser browser = AppState.startBrowser(null);
        // Lets the shadow WebView fire the client's page-load callbacks, and idling the main
        // looper runs the posted work before any menu click.
        shadowOf(browser.currentTab.webView).performSuccessfulPageLoadClientCallbacks();
        browser.currentTab.loadUrl(PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        return browser;
    }

    /** A page hides the top menu button; the bottom bar's button opens the same menu. */
    private static void menu(MainBrowser browser, String title) {
        browser.findViewById(R.id.bottom_menu_button).performClick();
        AppState.clickMenuItem(title);
    }

    @Test
    public void savePrintAndScreenshotUseTheirFiles() {
        MainBrowser browser = browserOnPage();
        menu(browser, "Save page offline");
        assertEquals(new File(browser.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                "https___example.org_docs_page.html.mht"), browser.downloadFile);

        menu(browser, "Print");
        String pdf = browser.prefs.getString("pdf_path", "");
        // The host's dot becomes '_', followed by a run of digits, dashes and underscores, for
        // example "example_org_" plus a stamp, then ".pdf" under Documents.
        assertTrue(pdf, pdf.matches(".*/Documents/example_org_[-_0-9]+\\.pdf"));

        menu(browser, "Screenshot");
        // Here ':' and '/' are dropped instead of replaced, so the same URL gives
        // "httpsexample.orgdocspage.html.png".
        File shot = new File(browser.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "httpsexample.orgdocspage.html.png");
        // The toast may come later, so the test polls until its text names the file.
        AppState.waitFor(() -> ("Screenshot saved: " + shot.getName()).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void translateLoadsTheTranslatedPage() {
        MainBrowser browser = browserOnPage();
        menu(browser, "Translate");
        // The host's dots become dashes under translate.goog, and the translate parameters are
        // added as the query.
        assertEquals("https://example-org.translate.goog/docs/page.html?gws_rd=ssl&_x_tr_sl=en&_x_tr_tl=hi&_x_tr_hl=en-US",
                shadowOf(browser.currentTab.webView).getLastLoadedUrl());
        browser.currentTab.loadUrl(PAGE + "?lang=en#part");
        menu(browser, "Translate");
        // An existing query "lang=en" stays first with the parameters after it, and the fragment
        // "#part" stays at the end.
        assertEquals("https://example-org.translate.goog/docs/page.html?lang=en&gws_rd=ssl&_x_tr_sl=en&_x_tr_tl=hi&_x_tr_hl=en-US#part",
                shadowOf(browser.currentTab.webView).getLastLoadedUrl());
    }

    @Test
    public void bookmarkDialogSavesABookmarkOrAHomeTile() {
        MainBrowser browser = browserOnPage();
        menu(browser, "Add bookmark");
        browser.bookmarkDialog.nameInput.setText("Docs");
        browser.bookmarkDialog.positiveButton.performClick();
        BackupDatabase db = new BackupDatabase(browser);
        db.open(true);
        List<NamePair> bookmarks = db.getAllBookmarks();
        db.helper.close();
        assertEquals(1, bookmarks.size());
        assertEquals("Docs", bookmarks.get(0).first);
        assertEquals(PAGE, bookmarks.get(0).second);

        int tiles = browser.homeAdapter.getItemCount();
        menu(browser, "Add to home page");
        browser.bookmarkDialog.positiveButton.performClick();
        assertEquals(tiles + 1, browser.homeAdapter.getItemCount());
    }

    @Test
    public void desktopSiteChangesTheUserAgentOfEveryTab() throws Exception {
        MainBrowser browser = browserOnPage();
        // The private mobile agent is set by reflection so the expected desktop string is fixed.
        Field agent = CustomWebView.class.getDeclaredField("mobileUserAgent");
        agent.setAccessible(true);
        String mobile = "Mozilla/5.0 (Linux; Android 15; Pixel 8) AppleWebKit/537.36 Chrome/120.0 Mobile Safari/537.36";
        agent.set(browser.currentTab.webView, mobile);
        menu(browser, "Desktop site");
        // From the mobile string, "(Linux; Android 15; Pixel 8)" becomes "(X11; Linux x86_64)" and
        // "Mobile " is removed.
        assertEquals("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 Chrome/120.0 Safari/537.36",
                browser.currentTab.webView.getSettings().getUserAgentString());
        assertTrue(browser.prefs.getBoolean("desktop mode", false));
        // A second toggle restores the exact mobile agent.
        menu(browser, "Desktop site");
        assertEquals(mobile, browser.currentTab.webView.getSettings().getUserAgentString());
    }

    @Test
    public void findInPageSearchesAndStepsThroughMatches() throws Exception {
        MainBrowser browser = browserOnPage();
        List<String> calls = new ArrayList<>();
        // Swaps WebView's internal provider for a proxy that records each call whose name starts
        // with "find" and forwards every call unchanged.
        Field field = WebView.class.getDeclaredField("mProvider");
        field.setAccessible(true);
        Object provider = field.get(browser.currentTab.webView);
        field.set(browser.currentTab.webView, Proxy.newProxyInstance(provider.getClass().getClassLoader(),
                provider.getClass().getInterfaces(), (proxy, method, args) -> {
                    if (method.getName().startsWith("find")) {
                        calls.add(method.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
                    }
                    return method.invoke(provider, args);
                }));
        // On a page the top menu button is gone, which is why menu clicks the bottom bar button.
        assertEquals(android.view.View.GONE, browser.menuButton.getVisibility());
        menu(browser, "Find in page");
        AppState.waitFor(() -> browser.searchBarVisible);
        assertTrue(browser.webContainer.findViewById(R.id.search_edit).isShown());
        browser.urlEdit.setText("needle");
        browser.webContainer.findViewById(R.id.go_down).performClick();
        browser.webContainer.findViewById(R.id.go_up).performClick();
        // Typing in the search field sends findAllAsync, go_down sends findNext(true) and go_up
        // sends findNext(false), in that order.
        assertEquals(List.of("findAllAsync[needle]", "findNext[true]", "findNext[false]"), calls);
    }

    /** A page's request for devices, as WebView hands it to the chrome client. */
    private static final class Request extends PermissionRequest {
        final String origin;
        final String[] resources;
        /**
         * Null until grant is called, so a null value means the page was never granted anything.
         */
        String[] granted;
        boolean denied;

        Request(String origin, String... resources) {
            this.origin = origin;
            this.resources = resources;
        }

        @Override
        public Uri getOrigin() {
            return Uri.parse(origin);
        }

        @Override
        public String[] getResources() {
            return resources;
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }

    @Test
    public void cameraPromptIsRememberedWhenAllowedAndDenied() {
        // The app already holds the Android camera permission, so only the site prompt is tested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainBrowser browser = browserOnPage();
        String[] camera = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};

        Request first = new Request("https://cam.example/room", camera);
        browser.currentTab.webView.chromeClient.onPermissionRequest(first);
        browser.permissionDialog.positiveButton.performClick();
        assertArrayEquals(camera, first.granted);
        // Same scheme and host, other path: the earlier allow is reused, so no dialog opens and
        // the camera is granted at once.
        Request again = new Request("https://cam.example/other", camera);
        browser.currentTab.webView.chromeClient.onPermissionRequest(again);
        assertNull(browser.permissionDialog);
        assertArrayEquals(camera, again.granted);

        Request refused = new Request("https://spy.example/", camera);
        browser.currentTab.webView.chromeClient.onPermissionRequest(refused);
        // Ticking remember makes the deny stick for this origin.
        browser.permissionDialog.rememberView.setChecked(true);
        browser.permissionDialog.negativeButton.performClick();
        assertTrue(refused.denied);
        Request later = new Request("https://spy.example/", camera);
        browser.currentTab.webView.chromeClient.onPermissionRequest(later);
        assertNull(browser.permissionDialog);
        // A remembered deny opens no dialog and grants nothing.
        assertNull(later.granted);
    }

    @Test
    public void backOnTheHomePageAsksAndLeaves() {
        MainBrowser browser = AppState.startBrowser(null);
        browser.prefs.edit().putBoolean("rate", false).commit();
        browser.onBackPressed();
        browser.exitDialog.findViewById(R.id.exit_button).performClick();
        assertTrue(browser.isFinishing());
    }
}
