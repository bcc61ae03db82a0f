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

    public final DownloadActivity.ItemMenuListener activity;
    public final int position;

    @Override
    public final void call(Object result) {
        if (result != null) {
            app.download.core.DownloadTask item = (app.download.core.DownloadTask) result;
            if (item.getStatus().equals(app.download.core.DownloadStatus.DOWNLOADING)) {
                activity.outer.downloadManager.pause(item.getId());
            }
            activity.outer.downloadManager.delete(item.getId());
        }
        SQLiteOpenHelper helper = new SavedTabsDbHelper(activity.outer);
        SQLiteDatabase database = helper.getWritableDatabase();
        // The task id must be read before the entry at this position is removed below.
        int idsId = activity.outer.downloadItems.get(position).taskId;
        // A task id of -1 means no database rows are deleted.
        if (idsId != -1) {
            database.execSQL("DELETE FROM downloading WHERE id = \"" + idsId + "\"");
        }

        idsId = activity.outer.downloadItems.get(position).taskId;
        if (idsId != -1) {
            database.execSQL("DELETE FROM ids_table WHERE ids = \"" + idsId + "\"");
        }
        helper.close();

        activity.outer.downloadItems.remove(position);

        // Setting the adapter again and re-measuring updates the list height after the removal.
        activity.outer.downloadList.setAdapter(activity.outer.listAdapter);
        activity.outer.listAdapter.notifyDataSetChanged();
        DownloadActivity.setListViewHeightBasedOnChildren(activity.outer.downloadList);

        // If either list is empty, the empty state is refreshed.
        if (activity.outer.downloadItems.size() == 0) {
            DownloadActivity.refreshEmptyState(activity.outer);
        }
        if (activity.outer.downloadTasks.size() == 0) {
            DownloadActivity.refreshEmptyState(activity.outer);
        }
    }

    public DeleteDownloadCallback(DownloadActivity.ItemMenuListener activity, int position) {
        this.activity = activity;
        this.position = position;
    }

}
