/*
 * Updates one download row each time the download manager reports on its task. The downloaded and
 * total bytes become the size text, the status becomes a label, the progress drives the bar, and
 * the row's path is shown as its name. A COMPLETED report also writes the task id to the backup
 * database's id list and removes its download record there. A null report only logs.
 */
package app.download.ui;

import android.view.View;

import com.renlario.adblocker.web.browser.pro.R;

import app.browser.database.BackupDatabase;
import app.browser.support.BrowserUtils;
import app.download.model.DownloadViewHolder;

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
            // Both byte counts are formatted and joined as "downloaded / total".
            viewHolder.sizeView.setText(BrowserUtils.formatSize(item.getDownloaded()) + " / " + BrowserUtils.formatSize(item.getTotal()));
            // Time left is always cleared here; this callback never computes an estimate.
            viewHolder.timeLeftView.setText("");
            // Any later status shows the unknown-error text.
            switch (status) {
                case NONE:
                    // NONE uses fixed English text instead of a string resource.
                    downloadStatus = "Not Queued";
                    break;
                case QUEUED:
                    downloadStatus = adapter.activity.getString(R.string.download_waiting);
                    break;
                case DOWNLOADING:
                    downloadStatus = adapter.activity.getString(R.string.download_in_progress);
                    break;
                case PAUSED:
                    downloadStatus = adapter.activity.getString(R.string.download_pause);
                    break;
                case COMPLETED:
                    downloadStatus = adapter.activity.getString(R.string.download_finished);
                    break;
                case CANCELLED:
                    downloadStatus = adapter.activity.getString(R.string.download_canceled);
                    break;
                case FAILED:
                    downloadStatus = adapter.activity.getString(R.string.download_Failed);
                    break;
                case REMOVED:
                    downloadStatus = adapter.activity.getString(R.string.download_removed);
                    break;
                default:
                    downloadStatus = adapter.activity.getString(R.string.download_unknown_error);
                    break;
            }
            // The status label goes into speedView, so that view shows status text rather than a
            // speed.
            viewHolder.speedView.setText(downloadStatus);
            viewHolder.progressBar.setProgress(item.getProgress());
            viewHolder.fileNameView.setText(viewHolder.path);
            // COMPLETED records completion; PAUSED and FAILED show the start button; QUEUED and
            // DOWNLOADING show the loading bar and pause button. Other states hide the loading
            // bar only.
            viewHolder.loadingBar.setVisibility(View.GONE);
            switch (status) {
                case COMPLETED:
                    // A new BackupDatabase is opened for each COMPLETED report, and its database
                    // is closed at the end of this case.
                    BackupDatabase backupDatabase = new BackupDatabase(adapter.activity.getApplicationContext());
                    backupDatabase.open(true);
                    // insertId runs only when containsId is false, so repeated COMPLETED reports
                    // add the id once.
                    if (!backupDatabase.containsId(item.getId()))
                        backupDatabase.insertId(item.getId());
                    // removeDownload runs on every COMPLETED report, whether or not the id was
                    // just inserted.
                    backupDatabase.removeDownload(item.getId());
                    backupDatabase.database.close();
                    break;
                case PAUSED:
                    // For COMPLETED, CANCELLED, REMOVED and NONE, statusView keeps whatever image
                    // it had.
                    viewHolder.statusView.setImageResource(R.drawable.download_start_button);
                    break;
                case FAILED:
                    viewHolder.statusView.setImageResource(R.drawable.download_start_button);
                    break;
                case QUEUED:
                case DOWNLOADING:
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
