package app.browser;

import android.os.Build;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import com.renlario.fast.web.browser.MainBrowser;

import app.browser.download.ConfirmDialog;

/**
 * Applies the user's answer to a page's protected-media-ID request and stores it under the origin
 * plus "content".
 */
public class MediaPermissionListener implements ConfirmDialog.ChoiceCallback {
    public final MainBrowser browser;
    public final PermissionRequest request;
    public final String origin;
    public final String message;

    @Override
    public void onChoice(int choice) {
        // If asked for media license permission && choice is positive
        if (choice == 1) {
            // RESOURCE_PROTECTED_MEDIA_ID exists only from API 23; on older versions a positive
            // choice shows the message and nothing is granted or saved.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.request.grant(new String[]{PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
                // Save the results to the storage
                this.browser.prefs.edit().putBoolean(this.origin + "content", true).apply();
            } else {
                Toast.makeText(this.browser, this.message, Toast.LENGTH_SHORT).show();
            }
        } else {
            this.request.deny();
            // Save the results to the storage
            this.browser.prefs.edit().putBoolean(this.origin + "content", false).apply();
            // permissionDialog must be non-null when the choice is negative, or this line throws.
            this.browser.prefs.edit().putBoolean(this.origin + "contentr", this.browser.permissionDialog.rememberChoice).apply();
        }
        // Clear the requests
        this.browser.permissionDialog = null;
    }

    public MediaPermissionListener(MainBrowser browser, PermissionRequest request, String origin, String message) {
        this.browser = browser;
        this.request = request;
        this.origin = origin;
        this.message = message;
    }
}
