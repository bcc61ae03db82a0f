package com.renlario.adblocker.web.browser;

import app.download.model.SiteData;

import android.widget.CompoundButton;

import app.browser.tabs.UrlHelper;

import m.m.b.f;
import m.m.b.l_2;

import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;

/**
 * Checking the switch adds the site's domain to the ad-block allowlist and unchecking removes it.
 * Each change is saved at once, and nothing happens if the settings or the allowlist are null.
 */
public final class AllowlistCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final l_2 settingsRef;
    public final SiteData holder;
    public final AdblockSettingsStorage storage;

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (((AdblockSettings)this.settingsRef.c) != null && ((AdblockSettings)this.settingsRef.c).getAllowlistedDomains() != null) {
            // Comparing the string form against "false" is the same as testing !isChecked.
            if (f.a(String.valueOf(isChecked), "false")) {
                ((AdblockSettings)this.settingsRef.c).getAllowlistedDomains().remove(UrlHelper.toDomain(this.holder.siteName, null, null, 6));
                this.storage.save(((AdblockSettings)this.settingsRef.c));
            } else {
                ((AdblockSettings)this.settingsRef.c).getAllowlistedDomains().add(UrlHelper.toDomain(this.holder.siteName, null, null, 6));
                this.storage.save((AdblockSettings)this.settingsRef.c);
            }
        }

    }

    public AllowlistCheckedListener(l_2 settingsRef, SiteData holder, AdblockSettingsStorage storage) {
        this.settingsRef = settingsRef;
        this.holder = holder;
        this.storage = storage;
    }
}
