package app.browser;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Only hides the soft keyboard. It is posted 150 ms after a search is sent.
 */
public class TabReloadTask implements Runnable
{
	public final MainBrowser browser;

	public TabReloadTask(MainBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void run()
	{
		browser.hideKeyboard(browser);
	}
}
