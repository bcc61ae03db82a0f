package app.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.renlario.fast.web.browser.MainBrowser;

import app.browser.support.BrowserUtils;
import app.util.PrefsHelper;

/**
 * Dialog button that opens this app's system details screen, for example "package:" plus the
 * package name, then closes the browser.
 */
public final class AppSettingsOpener
implements DialogInterface.OnClickListener {
	public final MainBrowser browser;

	public AppSettingsOpener(MainBrowser browser) {
		this.browser = browser;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MainBrowser h = this.browser;
		SharedPreferences prefs = BrowserUtils.prefs;
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.parse(PrefsHelper.startBuilder("package:").append(h.getPackageName()).toString()));
		h.startActivity(intent);
		// The browser finishes after the settings screen is launched.
		h.finish();
	}
}
