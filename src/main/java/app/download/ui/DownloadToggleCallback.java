/*
 * Binds the inherited DownloadCallback to one row by passing on the manager and that holder's
 * taskId.
 */
package app.download.ui;

import app.browser.DownloadCallback;
import app.download.core.DownloadManager;
import app.download.model.DownloadViewHolder;

/**
 * Pauses or resumes the tapped in-progress download.
 */
public final class DownloadToggleCallback extends DownloadCallback {
    public DownloadToggleCallback(DownloadManager manager, DownloadViewHolder holder) {
        super(manager, holder.taskId);
    }
}
