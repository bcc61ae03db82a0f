/*
 * Click handler that dismisses the browser's exit dialog and then finishes the browser activity,
 * so the dialog is closed before the activity ends.
 */
package app.browser;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

public final class ExitClickListener implements View.OnClickListener {
    public final MainBrowser browser;

    @Override
    public final void onClick(View view) {
        this.browser.exitDialog.dismiss();
        this.browser.finish();
    }

    public ExitClickListener(MainBrowser browser) {
        this.browser = browser;
    }
}
