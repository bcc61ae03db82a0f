package app.browser;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Refreshes the back and forward buttons once a page has started.
 */
public class ToolbarRefreshTask implements Runnable
{
	public final MainBrowser browser;

	public ToolbarRefreshTask(MainBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void run()
	{
		browser.updateNavButtons();
	}
}
