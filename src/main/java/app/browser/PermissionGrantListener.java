package app.browser;

import android.webkit.PermissionRequest;

import com.renlario.fast.web.browser.MainBrowser;

import app.browser.download.ConfirmDialog;

/**
 * Applies the user's answer to a page's camera-and-microphone request and stores it under the page
 * origin.
 */
public final class PermissionGrantListener implements ConfirmDialog.ChoiceCallback {
    public final MainBrowser browser;
    public final PermissionRequest request;
    public final String origin;

    @Override
    public final void onChoice(int choice) {
        // If asked for audio and camera permissions && choice is positive
        if (choice == 1) {
            // Video and audio capture are granted together; there is no partial grant.
            this.request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE});
            // Save the results to the storage
            this.browser.prefs.edit().putBoolean(this.origin + "audio camera", true).apply();
            this.browser.audioVideoGranted = true;
        } else {
            // Any choice other than 1 denies the request.
            this.request.deny();
            // Save the results to the storage
            this.browser.prefs.edit().putBoolean(this.origin + "audio camera", false).apply();
            // permissionDialog must still be set on this path, because it is cleared only after
            // this read.
            this.browser.prefs.edit().putBoolean(this.origin + "audio camerar", this.browser.permissionDialog.rememberChoice).apply();
        }
        // Clear the pending permissions
        this.browser.permissionDialog = null;
    }

    public PermissionGrantListener(MainBrowser browser, PermissionRequest request, String origin) {
        this.browser = browser;
        this.request = request;
        this.origin = origin;
    }
}
