package app.browser;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Only hides the browser's soft keyboard.
 */
public class TabRestoreTask2 implements Runnable
{
	public final MainBrowser browser;

	public TabRestoreTask2(MainBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void run()
	{
		browser.hideKeyboard(browser);
	}
}
