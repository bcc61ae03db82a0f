/*
 * Enqueues one download of url into the document at uri and records it in BackupDatabase's
 * downloading table. DocumentTreeTask posts this task through a Handler once the target document
 * exists. The request carries high priority and the page's cookies, and is enqueued with callbacks
 * that only log. Its id is then used as the key of the database row. Finally the browser's
 * lastDownloadId is refreshed from the database and a toast confirms the task.
 */
package app.browser;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;

import app.browser.database.BackupDatabase;

public final class DownloadTask implements Runnable {
    public final MainBrowser browser;
    public final String url;
    public final Uri uri;
    public final String fileName;

    @Override
    public final void run() {
        // Enqueue the download
        this.browser.downloadManager = app.download.core.DownloadManager.Holder.get();
        // The destination is passed as the string form of the document URI.
        String uri = this.uri.toString();
        app.download.core.DownloadRequest request = new app.download.core.DownloadRequest(this.url, uri);
        request.setPriority(app.download.core.Priority.HIGH);
        // Adding request header
        String cookie = android.webkit.CookieManager.getInstance().getCookie(this.url);
        // The Cookie header is added only when CookieManager holds cookies for this URL; otherwise
        // the request goes out without it.
        if (cookie != null) {
            request.addHeader("Cookie", cookie);
        }
        // Register callbacks
        this.browser.downloadManager.enqueue(request,
                EnqueueSuccessCallback.instance, FailureLogger.instance);
        // The id is read only after the request has been passed to enqueue().
        int downloadId = request.getId();
        Context context = this.browser.getApplicationContext();
        BackupDatabase downloadDatabase = new BackupDatabase(context);
        // Open database
        downloadDatabase.open(true);
        // Remove an existing entry with the same id
        if (downloadDatabase.hasDownload(downloadId)) {
            // Any row with this id is deleted before the insert, which keeps one row per download
            // id.
            downloadDatabase.removeDownload(downloadId);
        }
        long time = System.currentTimeMillis();
        // Record the download in the database
        if (!fileName.trim().isEmpty()) {
            // A row is written only when the file name has non-whitespace characters. A name of "
            // " trims to empty and is not recorded, though the download stays enqueued.
            ContentValues values = new ContentValues();
            values.put("d_URL", url);
            values.put("id", downloadId);
            values.put("file_name", fileName);
            // The enqueue time in milliseconds is stored in the column named mime_type.
            values.put("mime_type", time);
            downloadDatabase.database.insert("downloading", null, values);
        }
        this.browser.prefs.getString("sort", "mime_type desc");
        // lastDownloadId is read while the database is still open; the helper is closed right
        // after.
        this.browser.lastDownloadId = downloadDatabase.loadLastDownloadId();
        downloadDatabase.helper.close();
        Toast.makeText(this.browser, this.browser.getString(R.string.download_task_added), Toast.LENGTH_LONG).show();

    }

    public DownloadTask(MainBrowser browser, String url, Uri uri, String fileName) {
        this.browser = browser;
        this.url = url;
        this.uri = uri;
        this.fileName = fileName;
    }
}
