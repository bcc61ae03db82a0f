/*
 * Opens the ad-blocking settings screen when its preference is clicked, starting the activity from
 * the settings fragment and then applying the shared transition animation to the host activity.
 */
package app.settings.listener;

import app.browser.BaseThemedActivity;

import android.content.Intent;

import androidx.preference.Preference;

import com.renlario.fast.web.browser.AdBlockingSettingsActivity;
import com.renlario.fast.web.browser.fragment.SettingsBrowsing;

import app.log.AppLog;

public class AdBlockPreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsBrowsing settings;
    public AdBlockPreferenceListener(SettingsBrowsing settings) {
        this.settings = settings;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppLog.log("toast");


        Intent bannerIntent = new Intent(settings.getActivity(), AdBlockingSettingsActivity.class);

        settings.startActivity(bannerIntent);
        BaseThemedActivity.applyActivityAnimation(settings.getActivity());
        // Returning false leaves the click unconsumed, so default preference handling can still
        // run.
        return false;
    }
}
