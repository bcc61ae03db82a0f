/*
 * Keeps the ad blocker's allowlist in step with a switch. Checking the switch adds the site's
 * domain to the allowlisted domains, and unchecking removes it. Either way the whole settings
 * object is saved back to storage at once. The settings sit in a reference holder shared with the
 * activity that built this listener, so both work on the same settings object.
 */
package com.renlario.adblocker.web.browser;

import app.download.model.SiteData;

import android.widget.CompoundButton;

import app.browser.tabs.UrlHelper;

import kotlin.jvm.internal.Ref;

import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;

public final class AllowlistCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Ref.ObjectRef settingsRef;
    public final SiteData holder;
    public final AdblockSettingsStorage storage;

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Does nothing, and saves nothing, when the settings or their domain list are null.
        if (((AdblockSettings)this.settingsRef.element) != null && ((AdblockSettings)this.settingsRef.element).getAllowlistedDomains() != null) {
            if (!isChecked) {
                ((AdblockSettings)this.settingsRef.element).getAllowlistedDomains().remove(UrlHelper.toDomain(this.holder.siteName));
                this.storage.save(((AdblockSettings)this.settingsRef.element));
            } else {
                ((AdblockSettings)this.settingsRef.element).getAllowlistedDomains().add(UrlHelper.toDomain(this.holder.siteName));
                this.storage.save((AdblockSettings)this.settingsRef.element);
            }
        }

    }

    public AllowlistCheckedListener(Ref.ObjectRef settingsRef, SiteData holder, AdblockSettingsStorage storage) {
        this.settingsRef = settingsRef;
        this.holder = holder;
        this.storage = storage;
    }
}
