/*
 * Switch handler that adds or removes one domain from the ad-block allowlist in the given
 * settings, saves them through the storage object, and then reloads the current tab's web view.
 * When the switch is checked, nothing happens if the list passed in at construction already holds
 * the domain, and that includes no reload.
 */
package app.browser;

import android.widget.CompoundButton;

import com.renlario.fast.web.browser.MainBrowser;

import java.util.List;

import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;

public final class AllowlistCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final MainBrowser browser;

	public AllowlistCheckListener(MainBrowser browser, List allowlistedDomains, String domain, AdblockSettings settings, AdblockSettingsStorage storage) {
		this.browser = browser;
		this.allowlistedDomains = allowlistedDomains;
		this.domain = domain;
		this.settings = settings;
		this.storage = storage;
	}

	public final void onCheckedChanged(CompoundButton button, boolean enabled) {
		if (enabled) {
			if (this.allowlistedDomains.contains(this.domain))
				return;
			this.settings.getAllowlistedDomains().add(this.domain);
			this.storage.save(this.settings);
		} else {
			// Unchecking removes the domain and saves, even when the domain was never in the list.
			this.settings.getAllowlistedDomains().remove(this.domain);
			this.storage.save(this.settings);
		}
		browser.currentTab.webView.reload();
	}

	public final List allowlistedDomains;
	public final String domain;
	public final AdblockSettings settings;
	public final AdblockSettingsStorage storage;
}
