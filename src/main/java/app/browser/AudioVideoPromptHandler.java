package app.browser;

import android.webkit.PermissionRequest;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Camera and microphone asked for the first time while the app may not use them yet.
 */
public final class AudioVideoPromptHandler extends WebPermissionHandler {
    public AudioVideoPromptHandler(MainBrowser browser, PermissionRequest request, String origin) {
        super(browser, request, origin, "audio camera", new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE}, true);
    }
}
