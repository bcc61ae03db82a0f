/*
 * Stand-in for the Fetch download library (not on Maven Central), under the app's own
 * app.download names. A small working replacement: real HTTP downloads into a file path or a
 * content Uri, with statuses, progress, pause / resume / remove / delete and listeners.
 */
package app.download.blocks;

/** One byte range of a download: here a download is one segment from start to end. */
public final class DownloadSegment {
    public final long start;
    public final long end;

    public DownloadSegment(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
