/*
 * Copies the ad-block engine's enabled state into the app's default shared preferences under
 * "adblock_key" each time the engine reports a change, then logs the new value.
 */
package app.browser;

import android.preference.PreferenceManager;

import com.renlario.fast.web.browser.AdBlockingSettingsActivity;

import org.adblockplus.libadblockplus.android.AdblockEngine;

import app.log.AppLog;

public final class AdblockSettingsListener implements AdblockEngine.SettingsChangedListener {
    public final AdBlockingSettingsActivity settingsActivity;

    public AdblockSettingsListener(AdBlockingSettingsActivity settingsActivity){
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void onEnableStateChanged(boolean enabled) {
        // apply() updates the in-memory preferences at once and writes them to disk
        // asynchronously.
        PreferenceManager.getDefaultSharedPreferences(settingsActivity.getApplicationContext()).edit()
                .putBoolean("adblock_key", enabled).apply();
        AppLog.log(String.valueOf(enabled));
    }
}
