/*
 * Starts editing the shortcut at adapter.editPosition by closing the popup and opening the dialog
 * in edit mode.
 */
package app.browser.adapters;

import android.view.View;

public final class HomeEditListener implements View.OnClickListener {
    public final HomeAdapter adapter;

    public HomeEditListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        adapter.popup.dismiss();
        // This must be set before the call, because showEditDialog reads the flag to pick edit
        // mode and then clears it.
        adapter.editing = true;
        adapter.showEditDialog(adapter.editPosition);
    }
}
