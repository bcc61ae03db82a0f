package app.browser;

import android.webkit.PermissionRequest;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Microphone, allowed before but not yet allowed to the app: allow asks Android first.
 */
public final class AudioPromptHandler extends WebPermissionHandler {
    public AudioPromptHandler(MainBrowser browser, PermissionRequest request, String origin) {
        super(browser, request, origin, "audio", new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}, true);
    }
}
