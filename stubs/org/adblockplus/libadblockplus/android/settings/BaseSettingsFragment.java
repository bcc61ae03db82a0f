/*
 * Stand-in for libadblockplus-android's BaseSettingsFragment (see AdblockEngine): a preference
 * page that gets the engine and the settings storage from its activity (the Provider) and tells
 * its activity (the Listener) when the settings change.
 */
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;

import androidx.preference.PreferenceFragmentCompat;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

public abstract class BaseSettingsFragment<L extends BaseSettingsFragment.Listener> extends PreferenceFragmentCompat {

    public interface Provider {
        AdblockEngineProvider getAdblockEngineProvider();

        AdblockSettingsStorage getAdblockSettingsStorage();

        /** The engine with its read lock held, or null; a non-null result needs unlockEngine(). */
        AdblockEngine lockEngine();

        void unlockEngine();
    }

    public interface Listener {
        void onAdblockSettingsChanged(BaseSettingsFragment fragment);
    }

    protected Provider provider;
    protected L listener;
    protected AdblockSettings settings;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        provider = (Provider) context;
        listener = (L) context;
        settings = provider.getAdblockSettingsStorage().load();
        if (settings == null) {
            settings = AdblockSettingsStorage.getDefaultSettings(context);
        }
    }

    /** Saves the settings (the storage hands them to the engine) and tells the listener. */
    protected void saveSettings() {
        provider.getAdblockSettingsStorage().save(settings);
        listener.onAdblockSettingsChanged(this);
    }
}
