package app.browser;

import app.download.core.DownloadManager;
import app.download.core.DownloadStatus;
import app.download.core.DownloadTask;
import app.download.core.Func2;

/**
 * Pauses a running or waiting download and resumes any other one; an unknown id does nothing.
 */
public class DownloadCallback implements Func2 {
    public final DownloadManager manager;
    public final int id;

    public DownloadCallback(DownloadManager manager, int id) {
        this.manager = manager;
        this.id = id;
    }

    @Override
    public void call(Object result) {
        DownloadTask task = (DownloadTask) result;
        if (task == null) {
            return;
        }
        if (task.getStatus() == DownloadStatus.DOWNLOADING || task.getStatus() == DownloadStatus.QUEUED) {
            manager.pause(id);
        } else {
            manager.resume(id);
        }
    }
}
