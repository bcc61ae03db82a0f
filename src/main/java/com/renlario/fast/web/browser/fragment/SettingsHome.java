package com.renlario.fast.web.browser.fragment;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.renlario.adblocker.web.browser.pro.R;

/** First settings page: links to the other pages, and the backup switches and buttons. */
public class SettingsHome extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_home, rootKey);
    }
}
