/*
 * Closes find-on-page: puts mainView back into webContainer in place of the search layout, marks
 * the search bar hidden and empties the shared urlEdit field.
 */
package app.browser;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

public final class ClearSearchListener implements View.OnClickListener {
    public final MainBrowser browser;

    public ClearSearchListener(MainBrowser browser){
        this.browser = browser;
    }

    @Override
    public final void onClick(View view) {
        browser.webContainer.removeAllViews();
        browser.webContainer.addView(browser.mainView);
        browser.searchBarVisible = false;
        browser.urlEdit.setText("");
    }
}
