/*
 * Stand-in for the Fetch download library (not on Maven Central), under the app's own
 * app.download names. A small working replacement: real HTTP downloads into a file path or a
 * content Uri, with statuses, progress, pause / resume / remove / delete and listeners.
 */
package app.download.core;

import java.util.List;

import app.download.blocks.DownloadSegment;

/** Told on the main thread about every change of every download. */
public interface DownloadListener {
    void onAdded(DownloadTask task);

    void onQueued(DownloadTask task, boolean waitingOnNetwork);

    void onWaitingNetwork(DownloadTask task);

    void onStarted(DownloadTask task, List<? extends DownloadSegment> segments, int totalSegments);

    void onProgress(DownloadTask task, long etaInMillis, long bytesPerSecond);

    void onPaused(DownloadTask task);

    void onResumed(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onError(DownloadTask task, DownloadResult result, Throwable throwable);

    void onCancelled(DownloadTask task);

    void onRemoved(DownloadTask task);

    void onDeleted(DownloadTask task);
}
