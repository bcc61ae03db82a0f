package app.browser;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Asks the web controller to refresh.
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
		browser.webController.refresh();
	}
}
