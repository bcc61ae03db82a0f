/*
 * A dismiss listener that does nothing; the MainBrowser passed to its constructor is neither
 * stored nor used.
 */
package app.browser;

import android.content.DialogInterface;

import com.renlario.fast.web.browser.MainBrowser;

public class DismissListener implements DialogInterface.OnDismissListener {

    public DismissListener(MainBrowser browser) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Nothing to do on dismiss
    }
}
