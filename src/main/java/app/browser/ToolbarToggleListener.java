/*
 * Click handler that brings back a hidden bottom bar. Only when bottomBarHidden is set does it
 * clear the flag, hide the hint, expand the app bar and bottom bar container, and give the swipe
 * layout a 50 dp bottom margin.
 */
package app.browser;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renlario.fast.web.browser.MainBrowser;

import app.backup.BackupHelper;
import app.browser.support.BrowserUtils;

public class ToolbarToggleListener implements View.OnClickListener 
{
	public final MainBrowser browser;

	public ToolbarToggleListener(MainBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void onClick(View view)
	{
		if (browser.bottomBarHidden) 
		{
			browser.bottomBarHidden = false;
			browser.bottomBarHint.setVisibility(View.GONE);
			browser.appBar.setExpanded(true, true);
			BackupHelper.expandHeight(browser.bottomBarContainer);
			CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) browser.swipeLayout.getLayoutParams();
			params.bottomMargin = (int) BrowserUtils.dpToPx(browser.getApplicationContext(), 50f);
			browser.swipeLayout.setLayoutParams(params);
			// Extra 61 dp bottom padding is added only when the "hide toolbar" preference is
			// false. That preference defaults to true, so a missing setting adds no padding.
			if (!browser.prefs.getBoolean("hide toolbar", true))
				browser.swipeLayout.setPadding(0, 0, 0, (int) BrowserUtils.dpToPx(browser.getApplicationContext(), 61f));
		}
	}
}
