package app.browser;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Only hides the browser's soft keyboard. A search posts it 150 ms after it is sent.
 */
public class HideKeyboardTask implements Runnable
{
	public final MainBrowser browser;

	public HideKeyboardTask(MainBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void run()
	{
		browser.hideKeyboard(browser);
	}
}
