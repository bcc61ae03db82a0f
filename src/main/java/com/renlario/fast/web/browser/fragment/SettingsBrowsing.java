/*
 * Loads the browsing settings page and attaches click listeners to three rows. The ad-block and
 * brightness listeners receive this fragment, while the download listener receives only its own
 * row.
 */
package com.renlario.fast.web.browser.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.settings.listener.AdBlockPreferenceListener;
import app.settings.listener.BrightnessClickListener;
import app.settings.listener.DownloadPreferenceListener;

import com.renlario.adblocker.web.browser.pro.R;

/** Browsing settings: theme, brightness, text size, ad blocking, privacy and the downloads page. */
public class SettingsBrowsing extends PreferenceFragmentCompat {

    /**
     * Set in onCreatePreferences before any listener is attached, so it is null only before the
     * page is created.
     */
    public SharedPreferences prefs;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_browsing, rootKey);
        prefs = getPreferenceManager().getSharedPreferences();
        findPreference("adblock_settings").setOnPreferenceClickListener(new AdBlockPreferenceListener(this));
        findPreference("brightness").setOnPreferenceClickListener(new BrightnessClickListener(this));
        Preference downloads = findPreference("download_settings");
        downloads.setOnPreferenceClickListener(new DownloadPreferenceListener(downloads));
    }
}
