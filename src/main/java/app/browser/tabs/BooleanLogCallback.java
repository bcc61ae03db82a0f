/*
 * Receives a value through ValueCallback, casts it to Boolean and logs it with Timber only when it
 * is true.
 */
package app.browser.tabs;

import android.webkit.ValueCallback;

import timber.log.Timber;

public class BooleanLogCallback implements ValueCallback {
    public BooleanLogCallback(BrowserSessionFragment browserSessionFragment) {
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Object value) {
        Boolean result = (Boolean) value;
        if (result.booleanValue()) {
            Timber.d(result + "");
        }
    }
}
