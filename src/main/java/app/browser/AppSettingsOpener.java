/*
 * Dialog button handler that opens the system app-details settings screen for this app's own
 * package, then finishes the browser activity.
 */
package app.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renlario.fast.web.browser.MainBrowser;

import app.util.PrefsHelper;

public final class AppSettingsOpener
implements DialogInterface.OnClickListener {
	public final MainBrowser browser;

	public AppSettingsOpener(MainBrowser browser) {
		this.browser = browser;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		// The data URI takes the form "package:" followed by this app's package name.
		intent.setData(Uri.parse(PrefsHelper.startBuilder("package:").append(browser.getPackageName()).toString()));
		browser.startActivity(intent);
		browser.finish();
	}
}
