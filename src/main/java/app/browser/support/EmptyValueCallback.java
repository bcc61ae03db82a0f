package app.browser.support;

import android.content.SharedPreferences;
import android.webkit.ValueCallback;

/**
 * Shared callback for removeAllCookies. The reported Boolean result is not acted on.
 */
public final class EmptyValueCallback implements ValueCallback<Boolean> {

    public static final EmptyValueCallback INSTANCE = new EmptyValueCallback();

    @Override
    public final void onReceiveValue(Boolean obj) {
        Boolean bool = obj;
        SharedPreferences sharedPreferences = BrowserUtils.prefs;
    }

    public EmptyValueCallback() {
    }
}
