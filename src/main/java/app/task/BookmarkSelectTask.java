package app.task;

import android.os.AsyncTask;

import com.renlario.fast.web.browser.MockActivity;

import app.browser.adapters.BookmarkAdapter;
import app.download.model.NamePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes the adapter's selection and items off the main thread. The list is refreshed only later,
 * in onPostExecute.
 */
public class BookmarkSelectTask extends AsyncTask<Void, Integer, Integer> {
    public final BookmarkAdapter adapter;
    public final androidx.appcompat.view.ActionMode listener;
    public final int mode;
    public final List<NamePair> items;
    public final List<String> selectedNames;

    public BookmarkSelectTask(List<NamePair> items, BookmarkAdapter adapter, List<String> selectedNames, int mode, androidx.appcompat.view.ActionMode listener) {
        this.items = items;
        this.adapter = adapter;
        this.selectedNames = selectedNames;
        this.mode = mode;
        this.listener = listener;
    }

    public void onPreExecute() {
        super.onPreExecute();
    }

    // mode 0 selects all, 1 clears the selection, 2 deletes the selected bookmarks
    public Integer doInBackground(Void... voids) {
        switch (mode) {
            case 0:
                // selectedNames is only appended to, so a name already present is added again.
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
                    List<Integer> indexes = new ArrayList<>(adapter.selectedItems.size());
                    for (int i2 = 0; i2 < adapter.selectedItems.size(); i2++) {
                        indexes.add(adapter.selectedItems.keyAt(i2));
                    }
                    // SparseBooleanArray keys come out in ascending order. Removing from the
                    // highest index down keeps the lower indexes valid. For example, keys 1, 4 and
                    // 6 remove 6, then 4, then 1.
                    for (int i3 = indexes.size() - 1; i3 >= 0; i3--) {
                        adapter.items.remove((int) indexes.get(i3));
                        adapter.activePosition = -1;
                    }
                    // Stored bookmarks are deleted by name from selectedNames, separately from the
                    // index removal above.
                    for (int i4 = 0; i4 < selectedNames.size(); i4++) {
                        MockActivity.deleteBookmark(adapter.context, selectedNames.get(i4));
                    }
                    break;
                }
                break;
        }
        // Always returns null; onPostExecute does not read the result.
        return null;
    }

    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    public void onPostExecute(Integer s) {
        super.onPostExecute(s);
        adapter.notifyDataSetChanged();
        // The listener is optional; when it is null, only the list refresh happens.
        if (listener != null) {
            listener.setTitle(adapter.getSelectedCount() + " Selected");
            listener.invalidate();
        }
        // Only the clear and delete modes finish the action mode.
        if ((mode == 2 || mode == 1) && listener != null) {
            listener.finish();
        }
    }
}
