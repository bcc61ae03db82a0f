package app.settings.listener;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click listener that only dismisses the dialog it was created with.
 */
public final class DialogDismissListener implements View.OnClickListener {

    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        AlertDialog alertDialog = this.dialog;
        alertDialog.dismiss();
    }

    public DialogDismissListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }
}
