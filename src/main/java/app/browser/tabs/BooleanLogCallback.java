package app.browser.tabs;

import android.webkit.ValueCallback;

import timber.log.Timber;

public class BooleanLogCallback implements ValueCallback {
    public BooleanLogCallback(BrowserSessionFragment browserSessionFragment) {
    }

    /**
     * Only a true result is logged. False is dropped, and null throws on unboxing.
     */
    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        if (bool.booleanValue()) {
            Timber.d(bool + "");
        }
    }
}
