package app.browser;

import android.webkit.PermissionRequest;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Camera asked for the first time while the app may not use it yet.
 */
public final class VideoPromptFallback extends WebPermissionHandler {
    public VideoPromptFallback(MainBrowser browser, PermissionRequest request, String origin) {
        super(browser, request, origin, "video", new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, true);
    }
}
