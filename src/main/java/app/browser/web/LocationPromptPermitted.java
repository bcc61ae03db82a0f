/*
 * Answers the location dialog shown when ACCESS_FINE_LOCATION is already held. Choice 1 grants the
 * origin and stores key plus "location" as true, so later requests are granted without a dialog.
 * Any other choice denies the origin, clears that flag and stores the remember checkbox under key
 * plus "locationr".
 */
package app.browser.web;

import app.browser.download.ConfirmDialog;

import android.content.SharedPreferences;
import android.webkit.GeolocationPermissions;

import app.util.PrefsHelper;

public final class LocationPromptPermitted implements ConfirmDialog.ChoiceCallback {

    public final BrowserChromeClient chromeClient;
    public final GeolocationPermissions.Callback callback;
    public final String origin;
    public final SharedPreferences prefs;
    public final String key;

    public LocationPromptPermitted(BrowserChromeClient chromeClient,
                                     GeolocationPermissions.Callback callback, String origin,
                                     SharedPreferences prefs, String key) {
        this.chromeClient = chromeClient;
        this.callback = callback;
        this.origin = origin;
        this.prefs = prefs;
        this.key = key;
    }

    @Override
    public void onChoice(final int result) {
        if (result == 1) {
            callback.invoke(origin, true, false);
            PrefsHelper.writeFlag(key, "location", prefs.edit(), true);
        } else {
            callback.invoke(origin, false, false);
            prefs.edit().putBoolean(key + "location", false).apply();
            // An unchecked box writes false here, so the origin is prompted again on its next
            // request.
            prefs.edit().putBoolean(PrefsHelper.concat(key, "locationr"), chromeClient.activePrompt.rememberChoice)
                    .apply();
        }
    }
}
