package app.browser;

import android.webkit.PermissionRequest;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Camera, allowed before but not yet allowed to the app: allow asks Android first.
 */
public final class VideoGrantHandler extends WebPermissionHandler {
    public VideoGrantHandler(MainBrowser browser, PermissionRequest request, String origin) {
        super(browser, request, origin, "video", new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, true);
    }
}
