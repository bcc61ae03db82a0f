/*
 * Stand-in for libadblockplus-android's AdblockSettings (see AdblockEngine): the enabled flag and
 * the allowlisted domains.
 */
package org.adblockplus.libadblockplus.android.settings;

import java.util.List;

public class AdblockSettings {
    private boolean adblockEnabled;
    private List<String> allowlistedDomains;

    public boolean isAdblockEnabled() {
        return adblockEnabled;
    }

    public void setAdblockEnabled(boolean adblockEnabled) {
        this.adblockEnabled = adblockEnabled;
    }

    public List<String> getAllowlistedDomains() {
        return allowlistedDomains;
    }

    public void setAllowlistedDomains(List<String> allowlistedDomains) {
        this.allowlistedDomains = allowlistedDomains;
    }
}
