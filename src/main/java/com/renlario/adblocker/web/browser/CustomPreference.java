/*
 * Binds a preference row whose checkbox turns ad blocking on and off. Each toggle writes the
 * boolean under the preference's own key. It then copies the value into the saved adblock settings
 * and into the running adblock engine. The checkbox state and the engine flag both come from that
 * one shared-preferences key.
 */
package com.renlario.adblocker.web.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.preference.Preference;

import com.renlario.adblocker.web.browser.pro.R;

import androidx.preference.PreferenceViewHolder;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;

public final class CustomPreference extends Preference {

    /**
     * Reassigned on every bind, so it refers to the checkbox in the most recently bound row view.
     */
    public AppCompatCheckBox checkBox;

    public CustomPreference(Context context) {
        super(context);
    }

    public CustomPreference(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("BinaryOperationInTimber")
    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View itemView = holder.itemView;
        checkBox = itemView.findViewById(R.id.switch_pref);
        // An absent key counts as enabled, the same default used when the engine is updated below.
        checkBox.setChecked(getSharedPreferences().getBoolean(getKey(), true));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferences.Editor edit = CustomPreference.this.getSharedPreferences().edit();
                // apply() updates the in-memory preferences at once, so the read used for the
                // engine below already sees isChecked.
                edit.putBoolean(CustomPreference.this.getKey(), isChecked).apply();
                AdblockHelper adblockHelper = AdblockHelper.get();
                AdblockSettingsStorage storage = adblockHelper.getStorage();
                AdblockSettings loadedSettings = storage.load();
                // When nothing has been stored yet, the defaults for this context are used, so the
                // enabled flag is still saved.
                if (loadedSettings == null) {
                    loadedSettings = AdblockSettingsStorage.getDefaultSettings(CustomPreference.this.getContext());
                }
                loadedSettings.setAdblockEnabled(isChecked);
                storage.save(loadedSettings);
                AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();
                // Reads back the value just written, so the engine ends up with the same flag as
                // isChecked.
                engine.setEnabled(CustomPreference.this.getSharedPreferences().getBoolean(CustomPreference.this.getKey(), true));
            }
        });
    }
}
