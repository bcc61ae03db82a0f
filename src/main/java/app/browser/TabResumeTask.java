package app.browser;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Only hides the browser's soft keyboard.
 */
public class TabResumeTask implements Runnable
{
	public final MainBrowser browser;

	public TabResumeTask(MainBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void run()
	{
		browser.hideKeyboard(browser);
	}
}
