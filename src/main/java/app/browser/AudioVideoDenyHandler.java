package app.browser;

import android.webkit.PermissionRequest;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Camera and microphone, allowed before but not yet allowed to the app: allow asks Android first.
 */
public final class AudioVideoDenyHandler extends WebPermissionHandler {
    public AudioVideoDenyHandler(MainBrowser browser, PermissionRequest request, String origin) {
        super(browser, request, origin, "audio camera", new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE}, true);
    }
}
