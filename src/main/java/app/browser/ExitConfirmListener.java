/*
 * Finishes the browser activity when a dialog button using this listener is clicked; neither the
 * dialog nor which button was pressed is examined.
 */
package app.browser;

import android.content.DialogInterface;

import com.renlario.fast.web.browser.MainBrowser;

public final class ExitConfirmListener implements DialogInterface.OnClickListener
{
  public final MainBrowser browser;

  public ExitConfirmListener(MainBrowser browser)
  {
    this.browser = browser;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.browser.finish();
  }
}
