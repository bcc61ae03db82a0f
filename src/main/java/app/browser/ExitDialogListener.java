/*
 * Dialog button handler that finishes the main browser activity whichever button was pressed,
 * since the which argument is ignored.
 */
package app.browser;

import android.content.DialogInterface;

import com.renlario.fast.web.browser.MainBrowser;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final MainBrowser browser;

    public ExitDialogListener(MainBrowser browser){
        this.browser = browser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        browser.finish();
    }
}
