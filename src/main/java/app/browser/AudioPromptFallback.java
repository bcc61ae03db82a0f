package app.browser;

import android.webkit.PermissionRequest;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Microphone asked for the first time while the app may not use it yet.
 */
public final class AudioPromptFallback extends WebPermissionHandler {
    public AudioPromptFallback(MainBrowser browser, PermissionRequest request, String origin) {
        super(browser, request, origin, "audio", new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}, true);
    }
}
