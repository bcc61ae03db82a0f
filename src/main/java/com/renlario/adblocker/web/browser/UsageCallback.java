/*
 * Receives one origin's WebStorage usage and decides whether the site joins the activity's list.
 * The holder's path is added with its formatted size when the site has stored data, any granted
 * permission flag or an allowlist entry for its domain. Otherwise the callback logs and returns.
 * Additions go through DeleteSiteDataActivity.getSiteList, and the activity's posted runnables
 * redraw the list.
 */
package com.renlario.adblocker.web.browser;

import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import app.download.model.PathHolder;
import app.download.model.SiteData;
import app.browser.support.BrowserUtils;
import app.browser.tabs.UrlHelper;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

import org.adblockplus.libadblockplus.android.settings.AdblockSettings;

import app.util.PrefsHelper;

public final class UsageCallback<T> implements ValueCallback {
    public final PathHolder holder;
    public final DeleteSiteDataActivity activity;
    public final Ref.ObjectRef settingsRef;

    public void onReceiveValue(Object value) {
        // Permission flags are looked up under the origin of path + '/', while the allowlist check
        // uses the domain of the raw path.
        String siteName = UrlHelper.getOrigin(this.holder.path + '/');
        // Zero is detected by comparing formatted strings, so a size that formats the same as 0
        // counts as no data.
        String formatZero = BrowserUtils.formatSize(0L);
        // value is expected to be the Long usage that getUsageForOrigin reports. A null or
        // non-Long value throws here.
        String formatNonZero = BrowserUtils.formatSize(((Long)value).longValue());
        // Sites without stored data, permissions or allowlist entry are left out
        if (!PrefsHelper.readFlag(siteName, "location", this.activity.getPrefs(), false) &&
                !PrefsHelper.readFlag(siteName,"audio", this.activity.getPrefs(),false) &&
                !PrefsHelper.readFlag(siteName,"video", this.activity.getPrefs(),false) &&
                !PrefsHelper.readFlag(siteName,"midi", this.activity.getPrefs(),false) &&
                !PrefsHelper.readFlag(siteName,"content", this.activity.getPrefs(),false) &&
                (((AdblockSettings)this.settingsRef.element) == null ||
                        ((AdblockSettings)this.settingsRef.element).getAllowlistedDomains() == null ||
                        !((AdblockSettings)this.settingsRef.element).getAllowlistedDomains().contains(
                                UrlHelper.toDomain(this.holder.path))) &&
                formatNonZero.equals(formatZero)) {
            timber.log.Timber.d("%s%s", new Object[]{"%s data = ", "origin = %s", this.holder.path, formatNonZero});
            return;
        }
        // A site kept for its permissions or its allowlist entry but with no data shows "0b".
        if (formatNonZero.equals(formatZero)) {
            formatNonZero = "0b";
        }

        String path = this.holder.path;
        ArrayList siteList = DeleteSiteDataActivity.getSiteList(this.activity);
        // SiteData stores the raw path as the site name. The popup later uses it as the
        // site_permissions origin and as the permission key prefix.
        siteList.add(new SiteData(path, formatNonZero));
        timber.log.Timber.d("%s%s", new Object[]{"%s data = ", "origin = %s", this.holder.path, formatNonZero});
    }

    public UsageCallback(PathHolder holder, DeleteSiteDataActivity activity, WebStorage storage, Ref.ObjectRef settings, Handler handler) {
        this.holder = holder;
        this.activity = activity;
        this.settingsRef = settings;
    }
}
