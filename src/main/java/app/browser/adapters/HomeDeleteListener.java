/*
 * Deletes the shortcut at adapter.editPosition when the popup's delete button is tapped. It
 * removes the record's rows from the backup database by siteId and drops it from the list. It then
 * closes the database, tells the RecyclerView that one slot was removed, and dismisses the popup.
 */
package app.browser.adapters;

import android.view.View;

public final class HomeDeleteListener implements View.OnClickListener {
    public final HomeAdapter adapter;

    public HomeDeleteListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        adapter.dbHelper.open(true);
        // The siteId is read before the list entry is removed, since the same editPosition is then
        // used to find the element to drop.
        adapter.dbHelper.removeByUrl(adapter.items.get(adapter.editPosition).siteId);
        adapter.items.remove(adapter.items.get(adapter.editPosition));
        adapter.dbHelper.database.close();
        // Notifying only the removed slot lets RecyclerView shift the later tiles instead of
        // rebinding all of them.
        adapter.notifyItemRemoved(adapter.editPosition);
        adapter.popup.dismiss();
    }
}
