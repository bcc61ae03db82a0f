package app.task;

import android.os.AsyncTask;

import app.browser.adapters.HistoryAdapter;
import app.browser.database.BackupDatabase;
import app.download.model.RecentFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Select-all, clear and delete for history rows, with each row keyed by its path and deletions
 * going through BackupDatabase.
 */
public class DownloadSelectTask extends AsyncTask<Void, Integer, Integer> {
    public HistoryAdapter adapter;
    public BackupDatabase helper;
    public androidx.appcompat.view.ActionMode listener;
    public int mode;
    public List<RecentFile> items;
    public List<String> names;

    public DownloadSelectTask(List<RecentFile> items, HistoryAdapter adapter, List<String> names, int mode, BackupDatabase helper, androidx.appcompat.view.ActionMode listener) {
        this.items = items;
        this.adapter = adapter;
        this.names = names;
        this.mode = mode;
        this.helper = helper;
        this.listener = listener;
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
                    // names is only appended to, so a path already present is added again.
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
                    // The database is opened before the deletes, and its db is closed after them,
                    // all on this background thread.
                    helper.open(true);
                    List<Integer> indexes = new ArrayList<>(adapter.selectedItems.size());
                    for (int i2 = 0; i2 < adapter.selectedItems.size(); i2++) {
                        indexes.add(adapter.selectedItems.keyAt(i2));
                    }
                    // Descending order keeps the lower indexes valid. For example, keys 2 and 5
                    // remove 5 first, then 2.
                    for (int i3 = indexes.size() - 1; i3 >= 0; i3--) {
                        adapter.items.remove((int) indexes.get(i3));
                        adapter.activePosition = -1;
                    }
                    for (int i4 = 0; i4 < names.size(); i4++) {
                        helper.deleteHistory(names.get(i4));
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

    public void onPostExecute(Integer s) {
        super.onPostExecute(s);
        adapter.notifyDataSetChanged();
        // listener is used here without a check, so it must be non-null.
        listener.setTitle(adapter.getSelectedCount() + " Selected");
        listener.invalidate();
        if (mode == 2 || mode == 1) {
            listener.finish();
        }
    }
}
