package app.browser;

import android.webkit.PermissionRequest;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Camera asked for the first time while the app may use it: allow grants it at once.
 */
public final class VideoPromptHandler extends WebPermissionHandler {
    public VideoPromptHandler(MainBrowser browser, PermissionRequest request, String origin) {
        super(browser, request, origin, "video", new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, false);
    }
}
