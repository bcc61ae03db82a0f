/*
 * Stand-in for the Fetch download library (not on Maven Central), under the app's own
 * app.download names. A small working replacement: real HTTP downloads into a file path or a
 * content Uri, with statuses, progress, pause / resume / remove / delete and listeners.
 */
package app.download.core;

import android.net.Uri;

import java.io.File;

/** One download as the manager sees it; a snapshot is handed to callbacks. */
public final class DownloadTask {
    final int id;
    final String url;
    final String file;
    final String namespace;
    volatile DownloadStatus status;
    volatile long downloaded;
    volatile long total = -1;
    volatile DownloadResult error = DownloadResult.NONE;

    DownloadTask(int id, String url, String file, String namespace, DownloadStatus status) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.namespace = namespace;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /** The target as given: a file path or a content Uri string. */
    public String getFile() {
        return file;
    }

    public Uri getFileUri() {
        return file.startsWith("content:") || file.startsWith("file:") ? Uri.parse(file) : Uri.fromFile(new File(file));
    }

    public String getNamespace() {
        return namespace;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public DownloadResult getError() {
        return error;
    }

    public long getDownloaded() {
        return downloaded;
    }

    /** Bytes in all, or -1 while unknown. */
    public long getTotal() {
        return total;
    }

    /** Percent done, 0 to 100, or -1 while the size is unknown. */
    public int getProgress() {
        long size = total;
        if (status == DownloadStatus.COMPLETED) {
            return 100;
        }
        return size > 0 ? (int) (downloaded * 100 / size) : -1;
    }
}
