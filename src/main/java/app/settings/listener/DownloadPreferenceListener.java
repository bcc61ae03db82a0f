/*
 * On click, points the held preference at the download settings fragment, using a fully qualified
 * name built from a package prefix and the fragment class's simple name.
 */
package app.settings.listener;

import androidx.preference.Preference;

import com.renlario.fast.web.browser.fragment.DownloadSettings;

import app.util.PrefsHelper;

public final class DownloadPreferenceListener implements Preference.OnPreferenceClickListener {

    public final Preference preference;

    @Override
    public final boolean onPreferenceClick(Preference clicked) {
        // Points the preference at the download settings fragment
        preference.setFragment(PrefsHelper.startBuilder("com.renlario.fast.web.browser.fragment.").append(DownloadSettings.class.getSimpleName()).toString());
        // Returning false leaves the click unhandled here, so the preference framework can open
        // the fragment that was just set.
        return false;
    }

    public DownloadPreferenceListener(Preference preference) {
        this.preference = preference;
    }
}
