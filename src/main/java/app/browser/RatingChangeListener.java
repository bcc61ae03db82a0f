package app.browser;

import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import com.renlario.fast.web.browser.MainBrowser;

import app.download.ui.StatusBarUtils;
import app.util.PrefsHelper;

public final class RatingChangeListener
implements RatingBar.OnRatingBarChangeListener {
	public final MainBrowser browser;

	public RatingChangeListener(MainBrowser browser) {
		this.browser = browser;
	}

	public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		if (rating > 3.5d) {
			browser.ratingDialog.dismiss();
			try {
				browser.startActivity(new Intent("android.intent.action.VIEW",
											Uri.parse("market://details?id=" + browser.getPackageName())));
			} catch (Exception ex) {
				StatusBarUtils.showMessage(browser.context, "Error launching Play Store or not installed!");
			}
		}
		// Every rating clears the "rate" preference. For example, 4 opens the store and 3.5 does
		// not, but both clear it.
		PrefsHelper.setBoolean(browser.prefs, "rate", false);
	}
}
