/*
 * Changes the bookmark selection off the UI thread, then refreshes the list. In doInBackground,
 * mode 0 marks every row in adapter.selectedItems and adds each item's second string to
 * selectedNames. Mode 1 clears both. Mode 2 removes the selected rows from adapter.items and
 * deletes each name in selectedNames through MockActivity.deleteBookmark. onPostExecute then
 * notifies the adapter, sets the action mode title from the selected count and finishes the action
 * mode after modes 1 and 2.
 */
package app.task;

import android.os.AsyncTask;

import com.renlario.fast.web.browser.MockActivity;

import app.browser.adapters.BookmarkAdapter;
import app.download.model.NamePair;

import java.util.ArrayList;
import java.util.List;

public class BookmarkSelectTask extends AsyncTask<Void, Integer, Integer> {
    public final BookmarkAdapter adapter;
    public final androidx.appcompat.view.ActionMode actionMode;
    public final int mode;
    public final List<NamePair> items;
    public final List<String> selectedNames;

    public BookmarkSelectTask(List<NamePair> items, BookmarkAdapter adapter, List<String> selectedNames, int mode, androidx.appcompat.view.ActionMode actionMode) {
        this.items = items;
        this.adapter = adapter;
        this.selectedNames = selectedNames;
        this.mode = mode;
        this.actionMode = actionMode;
    }

    public void onPreExecute() {
        super.onPreExecute();
    }

    // mode 0 selects all, 1 clears the selection, 2 deletes the selected bookmarks
    public Integer doInBackground(Void... voids) {
        switch (mode) {
            case 0:
                // Every position from 0 to size-1 is put as true. For example, with 3 items and no
                // other keys, the title then reads "3 Selected".
                for (int i = 0; i < items.size(); i++) {
                    adapter.selectedItems.put(i, true);
                    selectedNames.add(items.get(i).second);
                }
                break;
            case 1:
            case 2:
                if (mode == 1) {
                    adapter.selectedItems.clear();
                    selectedNames.clear();
                }
                if (mode == 2) {
                    // Keys are copied out first because SparseBooleanArray keeps them in ascending
                    // order. Removing from the highest index down keeps the lower indexes valid:
                    // for example, keys 1 and 4 remove index 4 first, then index 1.
                    List<Integer> indexes = new ArrayList<>(adapter.selectedItems.size());
                    for (int key = 0; key < adapter.selectedItems.size(); key++) {
                        indexes.add(adapter.selectedItems.keyAt(key));
                    }
                    for (int index = indexes.size() - 1; index >= 0; index--) {
                        // The int cast picks List.remove(int index) rather than remove(Object).
                        adapter.items.remove((int) indexes.get(index));
                        adapter.activePosition = -1;
                    }
                    // Stored bookmarks are deleted by the name strings in selectedNames, not by
                    // the rows just removed from the list.
                    for (int nameIndex = 0; nameIndex < selectedNames.size(); nameIndex++) {
                        MockActivity.deleteBookmark(adapter.context, selectedNames.get(nameIndex));
                    }
                    break;
                }
                break;
        }
        return null;
    }

    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        adapter.notifyDataSetChanged();
        // The actionMode is optional; when it is null, only the list refresh happens.
        if (actionMode != null) {
            actionMode.setTitle(adapter.getSelectedCount() + " Selected");
            actionMode.invalidate();
        }
        // Only the clear and delete modes finish the action mode.
        if ((mode == 2 || mode == 1) && actionMode != null) {
            actionMode.finish();
        }
    }
}
