package com.renlario.adblocker.web.browser;

import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import app.download.model.PathHolder;
import app.download.model.SiteData;
import app.browser.support.BrowserUtils;
import app.browser.tabs.UrlHelper;

import java.util.ArrayList;

import m.m.b.f;
import m.m.b.l_2;

import org.adblockplus.libadblockplus.android.settings.AdblockSettings;

import app.common.prefs.helpers.PrefsHelper;

/**
 * Receives the byte count for one origin from getUsageForOrigin and adds the site to the
 * activity's list when it qualifies.
 */
public final class UsageCallback<T> implements ValueCallback {
    public final PathHolder holder;
    public final DeleteSiteDataActivity activity;
    public final l_2 settingsRef;

    public void onReceiveValue(Object value) {
        // Permissions are looked up under the normalized origin. The allowlist check and the
        // stored SiteData use the raw path instead.
        String siteName = UrlHelper.toOrigin(this.holder.path + '/');
        String formatZero = BrowserUtils.formatSize(0L);
        // value must be a Long; null or any other type throws here. Sizes are compared as
        // formatted text, so any size that formats like zero counts as no data.
        String formatNonZero = BrowserUtils.formatSize(((Long)value).longValue());
        // Sites without stored data, permissions or allowlist entry are left out
        if (!PrefsHelper.hasPermission(siteName, "location", this.activity.getPrefs(), false) &&
                !PrefsHelper.hasPermission(siteName,"audio", this.activity.getPrefs(),false) &&
                !PrefsHelper.hasPermission(siteName,"video", this.activity.getPrefs(),false) &&
                !PrefsHelper.hasPermission(siteName,"midi", this.activity.getPrefs(),false) &&
                !PrefsHelper.hasPermission(siteName,"content", this.activity.getPrefs(),false) &&
                (((AdblockSettings)this.settingsRef.c) == null ||
                        ((AdblockSettings)this.settingsRef.c).getAllowlistedDomains() == null ||
                        !((AdblockSettings)this.settingsRef.c).getAllowlistedDomains().contains(
                                UrlHelper.toDomain(this.holder.path, null, null, 6))) &&
                f.a(formatNonZero, formatZero)) {
            p.a.a_2.a("%s%s", new Object[]{"%s data = ", "origin = %s", this.holder.path, formatNonZero});
            return;
        }
        // Sites kept only for permissions or an allowlist entry show "0b".
        if (f.a(formatNonZero, formatZero)) {
            formatNonZero = "0b";
        }

        String str = this.holder.path;
        ArrayList list1 = DeleteSiteDataActivity.getSiteList(this.activity);
        // This only appends. The screen updates on the next notifyDataSetChanged.
        list1.add(new SiteData(str, formatNonZero));
        p.a.a_2.a("%s%s", new Object[]{"%s data = ", "origin = %s", this.holder.path, formatNonZero});
    }

    public UsageCallback(PathHolder holder, DeleteSiteDataActivity activity, WebStorage storage, l_2 settings, Handler handler) {
        this.holder = holder;
        this.activity = activity;
        this.settingsRef = settings;
    }
}
