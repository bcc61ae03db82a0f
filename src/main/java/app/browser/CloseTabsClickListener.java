package app.browser;

import android.view.View;
import android.widget.PopupWindow;

import app.browser.download.ConfirmDialog;

import com.renlario.fast.web.browser.MainBrowser;

public class CloseTabsClickListener
  implements View.OnClickListener
{

  public CloseTabsClickListener(MainBrowser main, PopupWindow popupWindow)
  {
    this.main = main;
    this.popupWindow = popupWindow;
  }

  @Override
  public void onClick(View v)
  {
    // The menu popup is dismissed first so it does not stay showing behind the confirmation
    // dialog.
    popupWindow.dismiss();
    // What confirming does is left to the CloseTabsChoiceCallback built from this listener; this method only
    // sets up and shows the dialog.
    ConfirmDialog confirmDialog = new ConfirmDialog(main, new CloseTabsChoiceCallback(this));
    confirmDialog.titleView.setText("Close all tabs?");
    confirmDialog.messageView.setText("All tabs will be closed, are you sure you want to do this");
    confirmDialog.negativeButton.setText("Cancel");
    confirmDialog.positiveButton.setText("Yes");
    confirmDialog.dialog.show();
  }

  public final MainBrowser main;
  public final PopupWindow popupWindow;
}
