/*
 * Handles the user's answer to a site's microphone permission prompt for one origin.
 */
package app.browser;

import android.webkit.PermissionRequest;

import com.renlario.fast.web.browser.MainBrowser;

import app.browser.download.ConfirmDialog.ChoiceCallback;
import app.util.PrefsHelper;

public final class SitePermissionListener implements ChoiceCallback {
    public final MainBrowser browser;
    public final PermissionRequest request;
    public final String origin;

    public SitePermissionListener(MainBrowser browser, PermissionRequest request, String origin){
        this.browser = browser;
        this.request = request;
        this.origin = origin;
    }

    @Override
    public final void onChoice(int choice) {
        // Choice 1 asks the app for mic permission and marks it granted; the web request is not
        // answered in this branch.
        if (choice == 1) {
            browser.requestMicPermission();
            browser.micPermissionGranted = true;
        } else {
            request.deny();
            // Any other choice denies the request and stores "audio" false for the origin, plus
            // the dialog's remember flag under origin + "audior".
            PrefsHelper.writeFlag(origin, "audio",
                    browser.prefs.edit(), false);

            // permissionDialog must still be set when this branch runs, because rememberChoice is
            // read from it.
            browser.prefs
                    .edit()
                    .putBoolean(PrefsHelper.concat(origin, "audior"),
                            browser.permissionDialog.rememberChoice).apply();
            // permissionDialog is cleared only after its remember choice has been stored.
            browser.permissionDialog = null;
        }
    }
}
