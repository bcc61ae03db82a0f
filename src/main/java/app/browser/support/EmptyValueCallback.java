/*
 * A no-op Boolean callback for WebView APIs, shared through INSTANCE, as in clearCookies.
 */
package app.browser.support;

import android.webkit.ValueCallback;

public final class EmptyValueCallback implements ValueCallback<Boolean> {

    public static final EmptyValueCallback INSTANCE = new EmptyValueCallback();

    @Override
    public final void onReceiveValue(Boolean removed) {
    }

    public EmptyValueCallback() {
    }
}
