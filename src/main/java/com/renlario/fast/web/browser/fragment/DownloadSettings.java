/*
 * Loads the download settings page and makes its folder row open the system folder-tree picker.
 */
package com.renlario.fast.web.browser.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;

/**
 * Download settings. The folder row opens the folder picker; the activity's onActivityResult
 * (REQUEST_FOLDER) stores the chosen folder.
 */
public class DownloadSettings extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.download_settings, rootKey);
        findPreference("download_folder").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Started on the activity, not the fragment, so the result reaches the activity's
                // onActivityResult under REQUEST_FOLDER.
                requireActivity().startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), MainBrowser.REQUEST_FOLDER);
                return true;
            }
        });
    }
}
