/*
 * Dialog button handler that asks the browser to request storage permissions whichever button was
 * pressed, because the which argument is ignored.
 */
package app.browser;

import android.content.DialogInterface;

import com.renlario.fast.web.browser.MainBrowser;

public final class BrowserDialogClickListener implements DialogInterface.OnClickListener
{
	public final MainBrowser browser;

	public BrowserDialogClickListener(MainBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.browser.requestStoragePermissions();
	}
}
