/*
 * Answers the location dialog shown when the app lacks ACCESS_FINE_LOCATION. Choice 1 starts the
 * OS request with code REQUEST_LOCATION, grants the origin and stores key plus "location" as true.
 * Any other choice denies the origin, clears that flag and stores the remember checkbox under key
 * plus "locationr". BrowserChromeClient ignores the stored grant while the OS permission is
 * missing, so the origin is prompted again until that permission is held.
 */
package app.browser.web;

import app.browser.download.ConfirmDialog;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.webkit.GeolocationPermissions;

import com.renlario.fast.web.browser.MainBrowser;

import app.util.PrefsHelper;

public final class LocationPromptRequestingPermission implements ConfirmDialog.ChoiceCallback {

    public final BrowserChromeClient chromeClient;
    public final Activity activity;
    public final GeolocationPermissions.Callback callback;
    public final String origin;
    public final SharedPreferences prefs;
    public final String key;

    public LocationPromptRequestingPermission(BrowserChromeClient chromeClient, Activity activity,
                                       GeolocationPermissions.Callback callback, String origin,
                                       SharedPreferences prefs, String key) {
        this.chromeClient = chromeClient;
        this.activity = activity;
        this.callback = callback;
        this.origin = origin;
        this.prefs = prefs;
        this.key = key;
    }

    @Override
    public void onChoice(final int result) {
        if (result == 1) {
            // This only starts the OS request. The origin is granted at once without waiting for
            // the outcome.
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MainBrowser.REQUEST_LOCATION);
            callback.invoke(origin, true, false);
            PrefsHelper.writeFlag(key, "location", prefs.edit(), true);
        } else {
            callback.invoke(origin, false, false);
            prefs.edit().putBoolean(key + "location", false).apply();
            // An unchecked box writes false, so only a checked denial stops future prompts for
            // this origin.
            prefs.edit().putBoolean(PrefsHelper.concat(key, "locationr"), chromeClient.activePrompt.rememberChoice)
                    .apply();
        }
    }
}
