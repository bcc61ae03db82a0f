package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.database.BackupDatabase;
import app.download.model.SiteRecord;

import com.renlario.adblocker.web.browser.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppState;

@RunWith(RobolectricTestRunner.class)
public class MainBrowserTest {

    @After
    public void tearDown() throws Exception {
        AppState.reset();
    }

    private static String loadedUrl(MainBrowser browser) {
        return shadowOf(browser.currentTab.webView).getLastLoadedUrl();
    }

    /**
     * Runs the raw query with args filling the ? placeholders on a new connection, counts the
     * returned rows and closes both the cursor and the helper.
     */
    private static int count(MainBrowser browser, String sql, String... args) {
        BackupDatabase db = new BackupDatabase(browser);
        db.open(true);
        Cursor cursor = db.database.rawQuery(sql, args);
        int n = cursor.getCount();
        cursor.close();
        db.helper.close();
        return n;
    }

    @Test
    public void startShowsTheHomeGridWithTheDefaultTiles() {
        MainBrowser browser = AppState.startBrowser(null);
        List<String> titles = new ArrayList<>();
        for (SiteRecord tile : browser.tabItems) {
            titles.add(tile.name);
        }
        assertEquals(13, browser.homeAdapter.getItemCount());
        assertTrue(titles.toString(), titles.contains("Google") && titles.contains("Wikipedia"));
        // On a fresh start the home grid of tiles is visible.
        assertEquals(View.VISIBLE, browser.bookmarkList.getVisibility());
    }

    @Test
    public void submittingWordsLoadsTheSearchAndStoresIt() {
        MainBrowser browser = AppState.startBrowser(null);
        // Tapping the search text opens the input, and IME_ACTION_SEARCH submits it.
        browser.searchText.performClick();
        browser.searchInput.setText("example words");
        browser.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppState.waitFor(() -> loadedUrl(browser) != null);
        // Words that are not an address become a Google search with the space encoded as %20, and
        // the typed text is stored once in recent_table.
        assertEquals("https://www.google.com/search?q=example%20words", loadedUrl(browser));
        assertEquals(1, count(browser, "SELECT * FROM recent_table WHERE recent_col=?", "example words"));
    }

    @Test
    public void submittingAUrlLoadsIt() {
        MainBrowser browser = AppState.startBrowser(null);
        browser.searchText.performClick();
        browser.searchInput.setText("example.org/page");
        browser.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppState.waitFor(() -> loadedUrl(browser) != null);
        assertEquals("https://example.org/page", loadedUrl(browser));
    }

    @Test
    public void aTileOpensItsUrl() {
        MainBrowser browser = AppState.startBrowser(null);
        RecyclerView grid = browser.bookmarkList;
        // The grid is laid out so that view holders exist before a tile is clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        // Stays -1 if no tile is named Google, which would then fail at
        // findViewHolderForAdapterPosition.
        int google = -1;
        for (int i = 0; i < browser.tabItems.size(); i++) {
            if ("Google".equals(browser.tabItems.get(i).name)) {
                google = i;
            }
        }
        grid.findViewHolderForAdapterPosition(google).itemView.findViewById(R.id.cardView1).performClick();
        AppState.waitFor(() -> loadedUrl(browser) != null);
        // A tile's siteId holds the URL it opens.
        assertEquals(browser.tabItems.get(google).siteId, loadedUrl(browser));
    }

    @Test
    public void aFinishedPageIsWrittenToHistory() {
        MainBrowser browser = AppState.startBrowser(null);
        // The callbacks are armed before loadUrl, so the load counts as finished.
        shadowOf(browser.currentTab.webView).performSuccessfulPageLoadClientCallbacks();
        browser.currentTab.loadUrl("https://example.org/a");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, count(browser, "SELECT * FROM recordDb WHERE URL=?", "https://example.org/a"));
        // The permissions table keys the site by its origin, with the path dropped.
        assertEquals(1, count(browser, "SELECT * FROM site_permissions WHERE origins=?", "https://example.org"));
    }

    private static void visit(MainBrowser browser, String url) {
        shadowOf(browser.currentTab.webView).performSuccessfulPageLoadClientCallbacks();
        browser.currentTab.loadUrl(url);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aPageOfThisRunIsSuggested() {
        MainBrowser browser = AppState.startBrowser(null);
        // Two pages are visited in this run, and typing "tides" must match only the second.
        visit(browser, "https://lighthouse.example.net/keepers");
        visit(browser, "https://tides.example.org/today");
        browser.searchText.performClick();
        browser.searchInput.setText("tides");
        android.widget.ListView suggestions = (android.widget.ListView) browser.suggestionsView;
        AppState.waitFor(() -> suggestions.getAdapter().getCount() == 1);
        assertEquals("https://tides.example.org/today",
                ((app.browser.adapters.FilterAdapter.FilterItem) suggestions.getAdapter().getItem(0)).url);
        // Filtering with null clears the suggestion list.
        browser.suggestionAdapter.getFilter().filter(null);
        AppState.waitFor(() -> suggestions.getAdapter().getCount() == 0);
    }

    @Test
    public void stopBeforeThePageHasATitleStopsIt() {
        MainBrowser browser = AppState.startBrowser(null);
        // The page has started but not finished; tapping the button then stops it, and the icon
        // goes back to the refresh drawable.
        shadowOf(browser.currentTab.webView).getWebViewClient().onPageStarted(browser.currentTab.webView, "https://example.org/slow", null);
        browser.refreshButton.performClick();
        assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(browser.refreshButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anIntentLinkFallsBackOnlyToAWebPage() {
        MainBrowser browser = AppState.startBrowser(null);
        android.webkit.WebViewClient client = shadowOf(browser.currentTab.webView).getWebViewClient();
        client.shouldOverrideUrlLoading(browser.currentTab.webView,
                "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=file%3A%2F%2F%2Fsdcard%2Fpage.html;end");
        assertEquals(null, loadedUrl(browser));
        client.shouldOverrideUrlLoading(browser.currentTab.webView,
                "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=https%3A%2F%2Fexample.org%2Fscan;end");
        assertEquals("https://example.org/scan", loadedUrl(browser));
    }

    @Test
    public void aVoiceResultLoadsAndHidesTheSearchPanel() {
        MainBrowser browser = AppState.startBrowser(null);
        browser.searchText.performClick();
        browser.voiceSearchButton.performClick();
        android.os.Bundle results = new android.os.Bundle();
        results.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(List.of("example.org/spoken")));
        shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("https://example.org/spoken", loadedUrl(browser));
        assertEquals(View.GONE, browser.barPanel.getVisibility());
    }

    @Test
    public void aBlockedRequestIsCounted() {
        // Starting with a MULTI_ACTION_VIEW intent loads a page first, so the request below has a
        // page to come from.
        MainBrowser browser = AppState.startBrowser(new Intent(MainBrowser.MULTI_ACTION_VIEW)
                .putExtra(Intent.EXTRA_TEXT, "https://example.org/"));
        AppState.waitFor(() -> "https://example.org/".equals(loadedUrl(browser)));
        // A subresource request (not the main frame) for a doubleclick.net script, with only what
        // shouldInterceptRequest can ask for.
        WebResourceRequest ad = new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("https://ad.doubleclick.net/x.js"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        // The counter is static, so the test compares against its value just before the request
        // and expects exactly one more.
        int before = MainBrowser.blockedAdCount;
        shadowOf(browser.currentTab.webView).getWebViewClient().shouldInterceptRequest(browser.currentTab.webView, ad);
        AppState.waitFor(() -> MainBrowser.blockedAdCount == before + 1);
    }

    @Test
    public void theSiteSwitchAllowlistsTheCurrentSite() {
        // The engine must exist too, since the switch changes its allowlist.
        MainBrowser browser = AppState.startBrowser(new Intent(MainBrowser.MULTI_ACTION_VIEW)
                .putExtra(Intent.EXTRA_TEXT, "https://www.shop.example/cart"));
        AppState.waitFor(() -> loadedUrl(browser) != null
                && org.adblockplus.libadblockplus.android.settings.AdblockHelper.get().getProvider().getEngine() != null);
        browser.securityIndicator.performClick();
        android.app.Dialog info = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        info.findViewById(R.id.site_allow_ads_row).performClick();
        assertTrue(org.adblockplus.libadblockplus.android.settings.AdblockHelper.get().getProvider().getEngine()
                .isAllowlisted("https://shop.example/"));
        info.findViewById(R.id.site_allow_ads_row).performClick();
        assertEquals(java.util.Collections.emptyList(), org.adblockplus.libadblockplus.android.settings.AdblockHelper.get()
                .getStorage().load().getAllowlistedDomains());
    }
}
