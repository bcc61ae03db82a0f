/*
 * Checks, under Robolectric, the ad-blocking engine that the app sets up through AdblockHelper. It
 * covers which request URLs the loaded filter lists block, how the domain allowlist and the
 * enabled switch override blocking, the age-based clearing of the filter-file folder that
 * App.onCreate runs, and the ad-blocking settings screen. Tests that need the engine get it
 * through engine(), which waits until the provider has one. tearDown calls AppState.reset after
 * every test.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.preference.EditTextPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.renlario.adblocker.web.browser.pro.R;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.AllowlistedDomainsSettingsFragment;
import org.adblockplus.libadblockplus.android.settings.GeneralSettingsFragment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import testsupport.AppState;

@RunWith(RobolectricTestRunner.class)
public class AdBlockTest {

    /**
     * Document URL passed as the page that each request comes from; its host news.example is the
     * domain the allowlist check adds later, so the checks after that use other pages.
     */
    private static final String PAGE = "https://news.example/";

    @After
    public void tearDown() throws Exception {
        AppState.reset();
    }

    /**
     * Right after app start the provider may not have an engine yet, so this waits for a non-null
     * one before fetching it again; calling getEngine directly could return null and fail later
     * calls with a NullPointerException.
     */
    private static AdblockEngine engine() {
        AppState.waitFor(() -> AdblockHelper.get().getProvider().getEngine() != null);
        return AdblockHelper.get().getProvider().getEngine();
    }

    @Test
    public void appStartLoadsBothFilterLists() {
        AdblockEngine engine = engine();
        // easylist_minified blocks the host; exceptionrules_minimal lets one of its files through
        assertTrue(engine.isBlocked("https://www.googleadservices.com/pagead/ad.js", PAGE));
        assertFalse(engine.isBlocked("https://www.googleadservices.com/pagead/conversion_async.js", PAGE));
    }

    @Test
    public void blockingFollowsTheFilterRules() {
        AdblockEngine engine = engine();
        // The rules match by host and by path and file type: a subdomain of doubleclick.net and a
        // plain http ads host are blocked, and a script under /ads/ is blocked while an image
        // under the same path is not.
        assertTrue(engine.isBlocked("https://stats.doubleclick.net/x.gif", PAGE));
        assertTrue(engine.isBlocked("http://ads.example.com/a.png", PAGE));
        assertTrue(engine.isBlocked("https://cdn.example/ads/loader.js", PAGE));
        assertFalse(engine.isBlocked("https://cdn.example/ads/picture.png", PAGE));
        assertFalse(engine.isBlocked("https://example.com/banner_ads/acceptable.png", PAGE));
        assertFalse(engine.isBlocked("https://news.example/article.html", PAGE));
        // The host only ends with the text doubleclick.net without being a subdomain of it, so a
        // domain rule must not match it.
        assertFalse("not a subdomain", engine.isBlocked("https://notdoubleclick.net/x", PAGE));

        engine.setAllowlistedDomains(Collections.singletonList("news.example"));
        assertFalse(engine.isBlocked("https://stats.doubleclick.net/x.gif", "https://www.news.example/a"));
        assertTrue(engine.isBlocked("https://stats.doubleclick.net/x.gif", "https://other.example/"));
        // Turning the engine off stops blocking even for a page that is not allowlisted.
        engine.setEnabled(false);
        assertFalse(engine.isBlocked("https://stats.doubleclick.net/x.gif", "https://other.example/"));
    }

    @Test
    public void filterFilesAreClearedAfterFiveDaysOnly() {
        App app = (App) RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir("ad blocking files");
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // One day in milliseconds, 86,400,000, used to back-date the "auto_clear" timestamp.
        long day = 24L * 60 * 60 * 1000;

        File kept = new File(dir, "kept.txt");
        assertTrue(writeFile(kept));
        // Four days back is under the five-day limit, so onCreate must leave the file in place.
        prefs.edit().putLong("auto_clear", System.currentTimeMillis() - 4 * day).commit();
        app.onCreate();
        assertTrue(kept.exists());

        // Six days back is past the limit, so onCreate deletes the file and writes a fresh
        // timestamp, which the next assertion expects to be less than a day old.
        prefs.edit().putLong("auto_clear", System.currentTimeMillis() - 6 * day).commit();
        app.onCreate();
        assertFalse(kept.exists());
        assertTrue(prefs.getLong("auto_clear", 0) > System.currentTimeMillis() - day);
    }

    /**
     * createNewFile returns false when the file already exists, and the caller's assertTrue turns
     * that into a failure; an IOException becomes an AssertionError so the test needs no throws
     * clause.
     */
    private static boolean writeFile(File file) {
        try {
            return file.createNewFile();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void settingsScreenTogglesBlockingAndEditsTheAllowlist() {
        AdblockEngine engine = engine();
        // The static counter is set before the activity is built so that the screen shows it on
        // creation; the expected text has a thousands separator, 12345 becoming "12,345".
        MainBrowser.blockedAdCount = 12345;
        AdBlockingSettingsActivity activity = Robolectric.buildActivity(AdBlockingSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12,345", activity.blockedAdCountView.getText().toString());

        GeneralSettingsFragment general = (GeneralSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settingContentFrag);
        SwitchPreferenceCompat enabled = general.findPreference(GeneralSettingsFragment.KEY_ENABLED);
        // Turning the switch off must disable the engine and also store false under the app's
        // "adblock_key" preference; idling the main looper runs any work the click posted before
        // the checks.
        enabled.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(engine.isEnabled());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("adblock_key", true));
        enabled.performClick();
        assertTrue(engine.isEnabled());

        // Opening the allowlist replaces the fragment in the same container, and
        // executePendingTransactions commits that replacement before findFragmentById looks it up.
        general.findPreference(GeneralSettingsFragment.KEY_ALLOWLISTED_DOMAINS).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        AllowlistedDomainsSettingsFragment domains = (AllowlistedDomainsSettingsFragment) activity
                .getSupportFragmentManager().findFragmentById(R.id.settingContentFrag);
        EditTextPreference add = domains.findPreference(AllowlistedDomainsSettingsFragment.KEY_ADD);
        // An empty entry goes in first; the later check that storage holds exactly one domain
        // shows that it was not stored.
        add.callChangeListener("");
        add.callChangeListener("shop.example");
        assertNotNull(domains.findPreference("shop.example"));
        assertTrue(engine.isAllowlisted("https://shop.example/cart"));
        assertEquals(Collections.singletonList("shop.example"),
                AdblockHelper.get().getStorage().load().getAllowlistedDomains());

        // Clicking the domain's own row removes it again, so the engine stops allowlisting that
        // site.
        domains.findPreference("shop.example").performClick();
        assertFalse(engine.isAllowlisted("https://shop.example/cart"));
    }
}
