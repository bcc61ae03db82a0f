/*
 * Stand-in for the Fetch download library (not on Maven Central), under the app's own
 * app.download names. A small working replacement: real HTTP downloads into a file path or a
 * content Uri, with statuses, progress, pause / resume / remove / delete and listeners.
 */
package app.download.core;

import java.util.List;

import app.download.blocks.DownloadSegment;

/** A DownloadListener that ignores everything; override what you need. */
public abstract class DownloadListenerAdapter implements DownloadListener {
    @Override
    public void onAdded(DownloadTask task) {
    }

    @Override
    public void onQueued(DownloadTask task, boolean waitingOnNetwork) {
    }

    @Override
    public void onWaitingNetwork(DownloadTask task) {
    }

    @Override
    public void onStarted(DownloadTask task, List<? extends DownloadSegment> segments, int totalSegments) {
    }

    @Override
    public void onProgress(DownloadTask task, long etaInMillis, long bytesPerSecond) {
    }

    @Override
    public void onPaused(DownloadTask task) {
    }

    @Override
    public void onResumed(DownloadTask task) {
    }

    @Override
    public void onCompleted(DownloadTask task) {
    }

    @Override
    public void onError(DownloadTask task, DownloadResult result, Throwable throwable) {
    }

    @Override
    public void onCancelled(DownloadTask task) {
    }

    @Override
    public void onRemoved(DownloadTask task) {
    }

    @Override
    public void onDeleted(DownloadTask task) {
    }
}
