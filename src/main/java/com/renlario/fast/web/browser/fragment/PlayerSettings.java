package com.renlario.fast.web.browser.fragment;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.renlario.adblocker.web.browser.pro.R;

/**
 * Media player settings. The player reads the video size as an int, so that list keeps its value
 * under "screen_size_key" as an int rather than as the list's string.
 */
public class PlayerSettings extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.player_settings, rootKey);
        final ListPreference screenSize = findPreference("screen_size_key");
        screenSize.setValue(String.valueOf(screenSize.getSharedPreferences().getInt("screen_size_key", 0)));
        screenSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.getSharedPreferences().edit().putInt("screen_size_key", Integer.parseInt((String) newValue)).apply();
                return true;
            }
        });
    }
}
