package app.browser;

import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Opens the tabs panel after saving a tab snapshot. Both visibility branches do the same work.
 */
public final class TabsButtonListener implements View.OnClickListener
{
	public final MainBrowser browser;

	public TabsButtonListener(MainBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public final void onClick(View p1)
	{
		MainBrowser k = this.browser;
		if (k.swipeLayout.getVisibility() != View.VISIBLE)
		{
			// panelIndex goes up by one unless it is exactly 5.
			if(k.panelIndex != 5)
				k.panelIndex = k.panelIndex + 1;


			k.saveTabSnapshot();
			synchronized (k)
			{
				k.switchPanel("Tabs");
			}
		}
		else
		{
			if(k.panelIndex != 5)
				k.panelIndex = k.panelIndex + 1;

			k.saveTabSnapshot();
			synchronized (k)
			{
				k.switchPanel("Tabs");
			}
		}
	}
}
