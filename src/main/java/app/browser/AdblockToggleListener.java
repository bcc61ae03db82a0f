/*
 * Keeps the ad-block engine's enabled state in the default shared preferences under "adblock_key"
 * whenever the engine reports a change, and logs the new value.
 */
package app.browser;

import android.preference.PreferenceManager;

import app.log.AppLog;

import com.renlario.fast.web.browser.SettingsB;

import org.adblockplus.libadblockplus.android.AdblockEngine;

public final class AdblockToggleListener
  implements AdblockEngine.SettingsChangedListener
{
  public final SettingsB settings;

  public AdblockToggleListener(SettingsB settings)
  {
    this.settings = settings;
  }

  public final void onEnableStateChanged(boolean enabled)
  {
    // The settings activity acts as the Context for the preferences, and apply() writes them
    // asynchronously.
    PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("adblock_key", enabled).apply();
    AppLog.log(String.valueOf(enabled));
  }
}
