package app.download.ui;

import android.view.View;

import com.renlario.adblocker.web.browser.pro.R;

import app.browser.database.BackupDatabase;
import app.browser.support.BrowserUtils;
import app.download.model.DownloadViewHolder;

/**
 * Fills one row from a download's state; a null result leaves the row unchanged.
 */
public final class DownloadStatusCallback implements app.download.core.Func2 {

    public final DownloadListAdapter adapter;
    public final DownloadViewHolder viewHolder;

    @Override
    public final void call(Object result) {
        String downloadStatus;
        if (result != null) {
            timber.log.Timber.d("Result not null");
            app.download.core.DownloadTask item = (app.download.core.DownloadTask) result;
            app.download.core.DownloadStatus status = item.getStatus();
            viewHolder.sizeView.setText(BrowserUtils.formatSize(item.getDownloaded()) + " / " + BrowserUtils.formatSize(item.getTotal()));
            viewHolder.timeLeftView.setText("");
            // Labels are chosen by ordinal, so reordering the status enum changes which label
            // shows; any ordinal past 7 shows the unknown-error text.
            switch (status.ordinal()) {
                case 0:
                    // Ordinal 0 uses fixed English text instead of a string resource.
                    downloadStatus = "Not Queued";
                    break;
                case 1:
                    downloadStatus = adapter.activity.getString(R.string.download_waiting);
                    break;
                case 2:
                    downloadStatus = adapter.activity.getString(R.string.download_in_progress);
                    break;
                case 3:
                    downloadStatus = adapter.activity.getString(R.string.download_pause);
                    break;
                case 4:
                    downloadStatus = adapter.activity.getString(R.string.download_finished);
                    break;
                case 5:
                    downloadStatus = adapter.activity.getString(R.string.download_canceled);
                    break;
                case 6:
                    downloadStatus = adapter.activity.getString(R.string.download_Failed);
                    break;
                case 7:
                    downloadStatus = adapter.activity.getString(R.string.download_removed);
                    break;
                default:
                    downloadStatus = adapter.activity.getString(R.string.download_unknown_error);
                    break;
            }
            viewHolder.speedView.setText(downloadStatus);
            viewHolder.progressBar.setProgress(item.getProgress());
            // The name shown is the holder's path, not a value from the result.
            viewHolder.fileNameView.setText(viewHolder.path);
            // Ordinal 4 records completion; 3 and 6 show the start button; 1 and 2 show the
            // loading bar and pause button. Other states hide the loading bar only.
            viewHolder.loadingBar.setVisibility(View.GONE);
            switch (status.ordinal()) {
                case 4:
                    BackupDatabase backupDatabase = new BackupDatabase(adapter.activity.getApplicationContext());
                    backupDatabase.open(true);
                    // Inserting only when the id is absent keeps one record per id before it is
                    // marked completed.
                    if (!backupDatabase.containsId(item.getId()))
                        backupDatabase.insertId(item.getId());
                    backupDatabase.removeDownload(item.getId());
                    // The database is opened and closed on each call, since this runs every time
                    // the row is bound.
                    backupDatabase.database.close();
                    break;
                case 3:
                    viewHolder.statusView.setImageResource(R.drawable.download_start_button);
                    break;
                case 6:
                    viewHolder.statusView.setImageResource(R.drawable.download_start_button);
                    break;
                case 1:
                case 2:
                    viewHolder.loadingBar.setVisibility(View.VISIBLE);
                    viewHolder.statusView.setImageResource(R.drawable.download_pause_button);
                    break;
            }
        } else {
            timber.log.Timber.d("Result is null");
        }
    }

    public DownloadStatusCallback(DownloadListAdapter adapter, DownloadViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

}
