/*
 * Stand-in for libadblockplus-android's GeneralSettingsFragment (see AdblockEngine): the switch
 * that turns ad blocking on and off, and the entry to the allowlisted domains page.
 */
package org.adblockplus.libadblockplus.android.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

public class GeneralSettingsFragment extends BaseSettingsFragment<GeneralSettingsFragment.Listener> {

    public static final String KEY_ENABLED = "adblock_enabled";
    public static final String KEY_ALLOWLISTED_DOMAINS = "adblock_allowlisted_domains";

    public interface Listener extends BaseSettingsFragment.Listener {
        void onAllowlistedDomainsClicked(GeneralSettingsFragment fragment);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
        SwitchPreferenceCompat enabled = new SwitchPreferenceCompat(requireContext());
        enabled.setKey(KEY_ENABLED);
        enabled.setPersistent(false);
        enabled.setTitle("Ad blocking");
        enabled.setChecked(settings.isAdblockEnabled());
        enabled.setOnPreferenceChangeListener((preference, value) -> {
            settings.setAdblockEnabled((Boolean) value);
            saveSettings();
            return true;
        });
        screen.addPreference(enabled);
        Preference domains = new Preference(requireContext());
        domains.setKey(KEY_ALLOWLISTED_DOMAINS);
        domains.setPersistent(false);
        domains.setTitle("Allowlisted domains");
        domains.setOnPreferenceClickListener(preference -> {
            listener.onAllowlistedDomainsClicked(this);
            return true;
        });
        screen.addPreference(domains);
        setPreferenceScreen(screen);
    }
}
