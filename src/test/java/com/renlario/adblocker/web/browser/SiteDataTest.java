/*
 * Robolectric tests of DeleteSiteDataActivity. It should list sites that have remembered
 * permissions, reset a site's permission keys, clear a site's data, allowlist a site for the ad
 * blocker, and clear everything through ClearService. StoredWebData replaces WebView's storage
 * with a static origin-to-usage map that answers at once; tearDown empties it and resets AppState.
 * screenWithTwoSites seeds the site_permissions table and the preference keys that the browser's
 * permission prompts write, then waits for the list to fill.
 */
package com.renlario.adblocker.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.database.BackupDatabase;
import app.download.model.SiteData;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.backgroungTask.ClearService;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import testsupport.AppState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SiteDataTest.StoredWebData.class)
public class SiteDataTest {

    /** WebView's storage of site data: under Robolectric it never answers, so this one does. */
    @Implements(WebStorage.class)
    public static class StoredWebData {
        /**
         * Origin to stored bytes. It is static, so every WebStorage instance shares it, and
         * tearDown must clear it.
         */
        static final Map<String, Long> usage = new HashMap<>();

        @Implementation
        protected static WebStorage getInstance() {
            // A new instance on each call is enough because all state lives in the static map.
            return new WebStorage();
        }

        @Implementation
        protected void getUsageForOrigin(String origin, ValueCallback<Long> callback) {
            // Answers synchronously; an origin with no entry reports 0 bytes.
            callback.onReceiveValue(usage.getOrDefault(origin, 0L));
        }

        @Implementation
        protected void deleteOrigin(String origin) {
            usage.remove(origin);
        }

        @Implementation
        protected void deleteAllData() {
            usage.clear();
        }
    }

    private static final String CAM = "https://cam.example";
    private static final String MAP = "https://map.example";

    @After
    public void tearDown() throws Exception {
        StoredWebData.usage.clear();
        AppState.reset();
    }

    /** Two visited sites, each with a remembered grant as the browser's prompts store them. */
    private static DeleteSiteDataActivity screenWithTwoSites() {
        MainBrowser browser = AppState.startBrowser(null);
        BackupDatabase db = new BackupDatabase(browser);
        db.open(true);
        // Three origins go into the site_permissions table's "origins" column. plain.example gets
        // no permission grant and 0 bytes of usage, so it is expected to stay off the list.
        for (String origin : new String[]{CAM, MAP, "https://plain.example"}) {
            ContentValues values = new ContentValues();
            values.put("origins", origin);
            db.database.insert("site_permissions", null, values);
        }
        db.helper.close();
        StoredWebData.usage.put("https://plain.example/", 0L);
        browser.prefs.edit().putBoolean(CAM + "video", true).putBoolean(MAP + "location", true).commit();
        DeleteSiteDataActivity activity = Robolectric.buildActivity(DeleteSiteDataActivity.class).setup().get();
        // The list fills asynchronously; two entries are expected, cam and map.
        AppState.waitFor(() -> DeleteSiteDataActivity.getSiteList(activity).size() == 2);
        return activity;
    }

    private static List<String> sites(DeleteSiteDataActivity activity) {
        List<String> names = new ArrayList<>();
        for (Object site : DeleteSiteDataActivity.getSiteList(activity)) {
            names.add(((SiteData) site).siteName);
        }
        return names;
    }

    private static View details(DeleteSiteDataActivity activity, String site) {
        RecyclerView list = activity.siteDataRecycler;
        // Measure and layout at fixed 1080 × 4000 px so the site's row has a view holder. Its
        // delete_data button then opens the details popup, whose content view is returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(sites(activity).indexOf(site)).itemView
                .findViewById(R.id.delete_data).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    @Test
    public void sitesWithRememberedPermissionsAreListed() {
        DeleteSiteDataActivity activity = screenWithTwoSites();
        assertEquals(List.of(CAM, MAP), sites(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.noSiteSettings).getVisibility());
    }

    @Test
    public void resettingPermissionsRemovesTheKeysThePromptsRead() {
        DeleteSiteDataActivity activity = screenWithTwoSites();
        View popup = details(activity, CAM);
        // The stored video grant must show as allowed for the camera.
        assertEquals(activity.getString(R.string.allowed),
                ((android.widget.TextView) popup.findViewById(R.id.camera_per)).getText().toString());
        // Resetting removes only this site's keys: cam's video grant goes, map's location grant
        // stays.
        popup.findViewById(R.id.reset_permissions).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(prefs.contains(CAM + "video"));
        assertTrue(prefs.getBoolean(MAP + "location", false));
    }

    @Test
    public void clearingTheDataOfASiteWithNothingLeftRemovesOnlyItsRow() {
        DeleteSiteDataActivity activity = screenWithTwoSites();
        View popup = details(activity, MAP);
        // With its grant reset and no stored data, clearing map's data must drop its row. A second
        // click must leave the list as it is.
        popup.findViewById(R.id.reset_permissions).performClick();
        popup.findViewById(R.id.clear_data).performClick();
        assertEquals(List.of(CAM), sites(activity));
        popup.findViewById(R.id.clear_data).performClick();
        assertEquals(List.of(CAM), sites(activity));
    }

    @Test
    public void theAdBlockSwitchAllowlistsTheSite() {
        DeleteSiteDataActivity activity = screenWithTwoSites();
        View popup = details(activity, MAP);
        // The switch must store the host "map.example", without scheme, in the allowlist. The
        // engine starts asynchronously, so the test waits before checking a page on that host.
        popup.findViewById(R.id.adblocker).performClick();
        assertTrue(AdblockHelper.get().getStorage().load().getAllowlistedDomains().contains("map.example"));
        AppState.waitFor(() -> AdblockHelper.get().getProvider().getEngine() != null);
        assertTrue(AdblockHelper.get().getProvider().getEngine().isAllowlisted("https://map.example/page"));
    }

    @Test
    public void clearAllEmptiesTheListAndTheStores() {
        DeleteSiteDataActivity activity = screenWithTwoSites();
        // Delete-all asks for confirmation first. Afterwards the list is empty and the empty-state
        // view shows.
        activity.findViewById(R.id.deleteAll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(sites(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noSiteSettings).getVisibility());

        // Robolectric records started services without running them, so ClearService is built and
        // its onStartCommand called by hand.
        android.content.Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ClearService.class.getName(), started.getComponent().getClassName());
        ClearService service = Robolectric.buildService(ClearService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // After the service runs, both grant keys and every stored origin must be gone.
        assertFalse(prefs.contains(CAM + "video") || prefs.contains(MAP + "location"));
        BackupDatabase db = new BackupDatabase(activity);
        db.open(true);
        assertTrue(db.getOrigins().isEmpty());
        db.helper.close();
    }
}
