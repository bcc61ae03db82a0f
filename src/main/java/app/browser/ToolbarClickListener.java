/*
 * Click handler that switches the browser to its "Bar" panel through switchPanel, whichever view
 * was clicked.
 */
package app.browser;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

public final class ToolbarClickListener implements View.OnClickListener {
    public final MainBrowser browser;

    @Override
    public final void onClick(View view) {
        this.browser.switchPanel("Bar");
    }

    public ToolbarClickListener(MainBrowser browser) {
        this.browser = browser;
    }
}
