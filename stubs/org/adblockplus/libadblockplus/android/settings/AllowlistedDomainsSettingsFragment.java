/*
 * Stand-in for libadblockplus-android's AllowlistedDomainsSettingsFragment (see AdblockEngine):
 * lists the allowlisted domains (a tap removes one) and adds a domain that the Listener accepts.
 */
package org.adblockplus.libadblockplus.android.settings;

import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;

public class AllowlistedDomainsSettingsFragment extends BaseSettingsFragment<AllowlistedDomainsSettingsFragment.Listener> {

    public static final String KEY_ADD = "allowlist_add";

    public interface Listener extends BaseSettingsFragment.Listener {
        boolean isValidDomain(AllowlistedDomainsSettingsFragment fragment, String domain, AdblockSettings settings);
    }

    public static AllowlistedDomainsSettingsFragment newInstance() {
        return new AllowlistedDomainsSettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (settings.getAllowlistedDomains() == null) {
            settings.setAllowlistedDomains(new ArrayList<>());
        }
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(requireContext()));
        showDomains();
    }

    /** Adds the domain when the listener accepts it; returns whether it was added. */
    public boolean addDomain(String domain) {
        String trimmed = domain == null ? null : domain.trim();
        if (!listener.isValidDomain(this, trimmed, settings) || settings.getAllowlistedDomains().contains(trimmed)) {
            return false;
        }
        settings.getAllowlistedDomains().add(trimmed);
        saveSettings();
        showDomains();
        return true;
    }

    public void removeDomain(String domain) {
        settings.getAllowlistedDomains().remove(domain);
        saveSettings();
        showDomains();
    }

    private void showDomains() {
        PreferenceScreen screen = getPreferenceScreen();
        screen.removeAll();
        EditTextPreference add = new EditTextPreference(requireContext());
        add.setKey(KEY_ADD);
        add.setPersistent(false);
        add.setTitle("Add domain");
        add.setOnPreferenceChangeListener((preference, value) -> {
            addDomain((String) value);
            return false;
        });
        screen.addPreference(add);
        for (String domain : settings.getAllowlistedDomains()) {
            Preference row = new Preference(requireContext());
            row.setKey(domain);
            row.setPersistent(false);
            row.setTitle(domain);
            row.setSummary("Tap to remove");
            row.setOnPreferenceClickListener(preference -> {
                removeDomain(domain);
                return true;
            });
            screen.addPreference(row);
        }
    }
}
