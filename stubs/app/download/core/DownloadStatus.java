/*
 * Stand-in for the Fetch download library (not on Maven Central), under the app's own
 * app.download names. A small working replacement: real HTTP downloads into a file path or a
 * content Uri, with statuses, progress, pause / resume / remove / delete and listeners.
 */
package app.download.core;

/** The state of a download; the app reads it by ordinal, so the order is fixed. */
public enum DownloadStatus {
    NONE,
    QUEUED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    REMOVED,
    DELETED,
    ADDED
}
