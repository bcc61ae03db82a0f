/*
 * Stand-in for libadblockplus-android's AdblockSettingsStorage (see AdblockEngine): keeps the
 * settings in the SharedPreferences named at AdblockHelper.init, and hands saved settings to the
 * running engine.
 */
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdblockSettingsStorage {
    private static final String ENABLED = "enabled";
    private static final String DOMAINS = "allowlisted_domains";

    private final SharedPreferences prefs;

    AdblockSettingsStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Enabled, with no allowlisted domain. */
    public static AdblockSettings getDefaultSettings(Context context) {
        AdblockSettings settings = new AdblockSettings();
        settings.setAdblockEnabled(true);
        settings.setAllowlistedDomains(new ArrayList<>());
        return settings;
    }

    /** The saved settings, or null when nothing was saved yet. */
    public AdblockSettings load() {
        if (!prefs.contains(ENABLED)) {
            return null;
        }
        AdblockSettings settings = new AdblockSettings();
        settings.setAdblockEnabled(prefs.getBoolean(ENABLED, true));
        String domains = prefs.getString(DOMAINS, "");
        List<String> list = new ArrayList<>();
        if (!domains.isEmpty()) {
            list.addAll(Arrays.asList(domains.split("\n")));
        }
        settings.setAllowlistedDomains(list);
        return settings;
    }

    public void save(AdblockSettings settings) {
        List<String> domains = settings.getAllowlistedDomains();
        prefs.edit()
                .putBoolean(ENABLED, settings.isAdblockEnabled())
                .putString(DOMAINS, domains == null ? "" : String.join("\n", domains))
                .commit();
        AdblockHelper.get().applySettings(settings);
    }
}
