/*
 * Answers the location dialog shown before M. Choice 1 grants the origin for this request only.
 * Any other choice denies it and stores the remember checkbox under key plus "locationr", so a
 * checked box makes later requests deny without asking. An allow writes no flag, so the next
 * request prompts again.
 */
package app.browser.web;

import app.browser.download.ConfirmDialog;

import android.content.SharedPreferences;
import android.webkit.GeolocationPermissions;

import app.util.PrefsHelper;

public final class LocationPromptLegacy implements ConfirmDialog.ChoiceCallback {

    public final BrowserChromeClient chromeClient;
    public final GeolocationPermissions.Callback callback;
    public final String origin;
    public final SharedPreferences prefs;
    public final String key;

    public LocationPromptLegacy(BrowserChromeClient chromeClient,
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
        } else {
            callback.invoke(origin, false, false);
            // rememberChoice is read from whatever dialog activePrompt holds when the choice
            // arrives.
            prefs.edit().putBoolean(PrefsHelper.concat(key, "locationr"), chromeClient.activePrompt.rememberChoice)
                    .apply();
        }
    }
}
