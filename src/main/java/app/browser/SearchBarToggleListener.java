/*
 * Handles a tap on the search bar toggle. If the bookmark list is already showing, it returns to
 * the "Bar" panel. Otherwise it swaps the page view for the bookmark list and search bar, clears
 * the current URL, stops the page load and resets the toolbar and navigation buttons. It then
 * advances panelState.
 */
package app.browser;

import android.graphics.PorterDuff;
import android.view.View;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;

public final class SearchBarToggleListener implements View.OnClickListener {

    public final MainBrowser browser;

    public SearchBarToggleListener(MainBrowser browser)
    {
      this.browser = browser;
    }

    public final void onClick(View view)
    {
      // A visible bookmark list means the search view is already open, so switchPanel("Bar") takes
      // over and nothing below runs.
      if (browser.bookmarkList.getVisibility() == View.VISIBLE)
      {
        browser.switchPanel("Bar");
        return;
      }
      browser.swipeLayout.setVisibility(View.GONE);
      browser.currentTab.hideWebView();
      browser.bookmarkList.setVisibility(View.VISIBLE);
      browser.spacer.setVisibility(View.VISIBLE);
      browser.showSearchBar();
      // currentUrl is static, so clearing it affects every MainBrowser instance.
      MainBrowser.currentUrl = "";
      browser.searchText.setText(R.string.search_or_type_url);
      browser.refreshButton.setVisibility(View.GONE);
      browser.qrButton.setVisibility(View.VISIBLE);
      browser.securityIndicator.setVisibility(View.GONE);
      browser.menuButton.setVisibility(View.VISIBLE);
      browser.updateNavButtons();
      browser.currentTab.webView.stopLoading();
      // Only hidden app bars are passed to BackupHelper.expandHeight; bars already showing are left alone.
      if (browser.appBarsContainer.getVisibility() == View.GONE) {
        app.backup.BackupHelper.expandHeight(browser.appBarsContainer);
      }
      // Back is disabled and tinted with the disabled color, while forward is enabled with its
      // tint cleared.
      browser.backButton.setEnabled(false);
      browser.backButton.setColorFilter(browser.getResources().getColor(R.color.disabled), PorterDuff.Mode.SRC_IN);
      browser.forwardButton.setEnabled(true);
      browser.forwardButton.clearColorFilter();

      // A value of 5 is left unchanged and any other value rises by one, e.g. 3 becomes 4 and 4
      // becomes 5.
      if (browser.panelState != 5)
        browser.panelState = (1 + browser.panelState);
    }
}
