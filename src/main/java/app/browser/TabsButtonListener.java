/*
 * Tabs button handler whose two visibility branches run the same steps. Each raises panelIndex by
 * one unless it is already 5, saves a tab snapshot, then switches to the Tabs panel while holding
 * the browser's lock.
 */
package app.browser;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

public final class TabsButtonListener implements View.OnClickListener
{
	public final MainBrowser browser;

	public TabsButtonListener(MainBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public final void onClick(View view)
	{
		if (browser.swipeLayout.getVisibility() != View.VISIBLE)
		{
			// Example: 4 becomes 5, and 5 stays 5.
			if(browser.panelIndex != 5)
				browser.panelIndex = browser.panelIndex + 1;


			browser.saveTabSnapshot();
			synchronized (browser)
			{
				browser.switchPanel("Tabs");
			}
		}
		else
		{
			if(browser.panelIndex != 5)
				browser.panelIndex = browser.panelIndex + 1;

			browser.saveTabSnapshot();
			synchronized (browser)
			{
				browser.switchPanel("Tabs");
			}
		}
	}
}
