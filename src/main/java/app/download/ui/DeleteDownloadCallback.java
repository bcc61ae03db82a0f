/*
 * Removes one download entry from the download manager, the saved database tables and the
 * on-screen list once the manager returns its task. The work runs against the activity reached
 * through menuListener.outer, touching its downloadManager, downloadItems, downloadTasks,
 * downloadList and listAdapter. The stored position must still index downloadItems when call runs,
 * because the entry is read at that index twice and then removed from it.
 */
package app.download.ui;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlario.fast.web.browser.utils.DownloadActivity;

import app.browser.database.SavedTabsDbHelper;

/**
 * On a non-null result, pauses the download while it is DOWNLOADING and deletes it; then clears
 * the database rows and the list entry.
 */
public final class DeleteDownloadCallback implements app.download.core.Func2 {

    public final DownloadActivity.ItemMenuListener menuListener;
    public final int position;

    @Override
    public final void call(Object result) {
        if (result != null) {
            app.download.core.DownloadTask item = (app.download.core.DownloadTask) result;
            if (item.getStatus().equals(app.download.core.DownloadStatus.DOWNLOADING)) {
                menuListener.outer.downloadManager.pause(item.getId());
            }
            menuListener.outer.downloadManager.delete(item.getId());
        }
        // The database and list steps run even when result is null, so the entry's rows and list
        // entry are cleared whether or not the manager found a task.
        SQLiteOpenHelper helper = new SavedTabsDbHelper(menuListener.outer);
        SQLiteDatabase database = helper.getWritableDatabase();
        int taskId = menuListener.outer.downloadItems.get(position).taskId;
        // A taskId of -1 skips the delete; otherwise the id is written quoted into the SQL, so id
        // 7 gives WHERE id = "7".
        if (taskId != -1) {
            database.execSQL("DELETE FROM downloading WHERE id = \"" + taskId + "\"");
        }

        taskId = menuListener.outer.downloadItems.get(position).taskId;
        if (taskId != -1) {
            database.execSQL("DELETE FROM ids_table WHERE ids = \"" + taskId + "\"");
        }
        helper.close();

        // After this removal, every later entry shifts down one index.
        menuListener.outer.downloadItems.remove(position);

        // The adapter is set again and notified so the list redraws without the removed row, then
        // the list height is recomputed for the remaining children.
        menuListener.outer.downloadList.setAdapter(menuListener.outer.listAdapter);
        menuListener.outer.listAdapter.notifyDataSetChanged();
        DownloadActivity.setListViewHeightBasedOnChildren(menuListener.outer.downloadList);

        // refreshEmptyState runs when either downloadItems or downloadTasks is empty, and runs
        // twice when both are.
        if (menuListener.outer.downloadItems.size() == 0) {
            DownloadActivity.refreshEmptyState(menuListener.outer);
        }
        if (menuListener.outer.downloadTasks.size() == 0) {
            DownloadActivity.refreshEmptyState(menuListener.outer);
        }
    }

    public DeleteDownloadCallback(DownloadActivity.ItemMenuListener menuListener, int position) {
        this.menuListener = menuListener;
        this.position = position;
    }

}
