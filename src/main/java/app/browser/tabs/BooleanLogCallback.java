package app.browser.tabs;

import android.webkit.ValueCallback;

import p.a.a_2;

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
            a_2.a(bool + "");
        }
    }
}
