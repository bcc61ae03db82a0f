package app.browser;

import android.Manifest;
import android.webkit.PermissionRequest;

import com.renlario.fast.web.browser.MainBrowser;

import java.util.ArrayList;
import java.util.List;

import app.browser.download.ConfirmDialog;

/**
 * Answer to a page's camera or microphone request, stored per site under origin + key (and
 * origin + key + "r" for a remembered denial). When the app itself lacks the Android permission
 * it asks for it first; the page is answered with the outcome.
 */
public abstract class WebPermissionHandler implements ConfirmDialog.ChoiceCallback {
    public final MainBrowser browser;
    public final PermissionRequest request;
    public final String origin;
    public final String key;
    public final String[] resources;
    public final boolean askApp;

    protected WebPermissionHandler(MainBrowser browser, PermissionRequest request, String origin, String key,
                                   String[] resources, boolean askApp) {
        this.browser = browser;
        this.request = request;
        this.origin = origin;
        this.key = key;
        this.resources = resources;
        this.askApp = askApp;
    }

    @Override
    public void onChoice(int choice) {
        if (choice == 1) {
            browser.prefs.edit().putBoolean(origin + key, true).apply();
            if (askApp) {
                browser.pendingPermissionRequest = request;
                List<String> permissions = new ArrayList<>();
                for (String resource : resources) {
                    permissions.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)
                            ? Manifest.permission.CAMERA : Manifest.permission.RECORD_AUDIO);
                }
                browser.requestPermissions(permissions.toArray(new String[0]), MainBrowser.REQUEST_CAMERA);
            } else {
                request.grant(resources);
            }
        } else {
            request.deny();
            boolean remember = browser.permissionDialog != null && browser.permissionDialog.rememberChoice;
            browser.prefs.edit().putBoolean(origin + key, false).putBoolean(origin + key + "r", remember).apply();
        }
        browser.permissionDialog = null;
    }
}
