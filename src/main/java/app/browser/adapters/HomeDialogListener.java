/*
 * Handles the answer of the home tile dialog: on the positive choice it checks the name and URL,
 * then updates the bookDb row that matches editUrl or inserts a new row, reloads the tiles into
 * the adapter and closes the database.
 */
package app.browser.adapters;

import android.content.ContentValues;
import android.widget.Toast;

import com.renlario.adblocker.web.browser.pro.R;

import app.browser.download.ConfirmDialog;
import app.browser.download.SearchUrlBuilder;

/**
 * Saves the add or edit tile dialog: a new tile, or the tile whose URL was editUrl.
 */
public final class HomeDialogListener implements ConfirmDialog.ChoiceCallback {
    public final HomeAdapter adapter;

    public HomeDialogListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChoice(int choice) {
        // Only 1, from the positive button, saves anything; 0, from cancel or the negative button,
        // leaves everything unchanged.
        if (choice != 1) {
            return;
        }
        String name = adapter.dialog.getName().trim();
        String url = SearchUrlBuilder.build(adapter.context, adapter.dialog.getUrl());
        if (name.isEmpty() || url.isEmpty()) {
            Toast.makeText(adapter.context, adapter.context.getString(R.string.toast_type_something), Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("URL", url);
        values.put("title", name);
        adapter.dbHelper.open(true);
        if (adapter.editUrl != null) {
            adapter.dbHelper.database.update("bookDb", values, "URL=?", new String[]{adapter.editUrl});
        } else {
            // A new tile gets a null ordinal.
            values.putNull("ordinal");
            adapter.dbHelper.database.insert("bookDb", null, values);
        }
        // The tiles are reloaded while the connection is still open, because getSites reads
        // through it; closing comes last.
        adapter.setItems(adapter.dbHelper.getSites());
        adapter.dbHelper.helper.close();
    }
}
