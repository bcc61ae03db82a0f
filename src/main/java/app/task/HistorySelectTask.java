/*
 * Changes history selection off the UI thread, then refreshes the list. Mode 0 marks every row in
 * adapter.selectedItems and collects each item's path in names. Mode 1 clears both. Mode 2 opens
 * helper, removes the selected rows from adapter.items, calls deleteHistory for each collected
 * path and closes the database. onPostExecute notifies the adapter, sets the action mode title
 * from the selected count and finishes the action mode after modes 1 and 2.
 */
package app.task;

import android.os.AsyncTask;

import app.browser.adapters.HistoryAdapter;
import app.browser.database.BackupDatabase;
import app.download.model.RecentFile;

import java.util.ArrayList;
import java.util.List;

public class HistorySelectTask extends AsyncTask<Void, Integer, Integer> {
    public HistoryAdapter adapter;
    public BackupDatabase helper;
    public androidx.appcompat.view.ActionMode actionMode;
    public int mode;
    public List<RecentFile> items;
    public List<String> names;

    public HistorySelectTask(List<RecentFile> items, HistoryAdapter adapter, List<String> names, int mode, BackupDatabase helper, androidx.appcompat.view.ActionMode actionMode) {
        this.items = items;
        this.adapter = adapter;
        this.names = names;
        this.mode = mode;
        this.helper = helper;
        this.actionMode = actionMode;
    }

    public void onPreExecute() {
        super.onPreExecute();
    }

    // mode 0 selects all, 1 clears the selection, 2 deletes the selected entries
    public Integer doInBackground(Void... voids) {
        switch (mode) {
            case 0:
                for (int i = 0; i < items.size(); i++) {
                    adapter.selectedItems.put(i, true);
                    // names collects each item's path, which is the key that mode 2 later passes
                    // to deleteHistory.
                    names.add(items.get(i).path);
                }
                break;
            case 1:
            case 2:
                if (mode == 1) {
                    adapter.selectedItems.clear();
                    names.clear();
                }
                if (mode == 2) {
                    // The database is opened only in mode 2 and closed after the last
                    // deleteHistory call.
                    helper.open(true);
                    List<Integer> indexes = new ArrayList<>(adapter.selectedItems.size());
                    for (int key = 0; key < adapter.selectedItems.size(); key++) {
                        indexes.add(adapter.selectedItems.keyAt(key));
                    }
                    // This is the same descending removal as for bookmarks: higher indexes go
                    // first, so the lower ones still point at the right rows.
                    for (int index = indexes.size() - 1; index >= 0; index--) {
                        adapter.items.remove((int) indexes.get(index));
                        adapter.activePosition = -1;
                    }
                    for (int nameIndex = 0; nameIndex < names.size(); nameIndex++) {
                        helper.deleteHistory(names.get(nameIndex));
                    }
                    helper.database.close();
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
        // actionMode is used here without a check, so it must be non-null.
        actionMode.setTitle(adapter.getSelectedCount() + " Selected");
        actionMode.invalidate();
        if (mode == 2 || mode == 1) {
            actionMode.finish();
        }
    }
}
