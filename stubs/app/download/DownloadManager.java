/*
 * Stand-in for the Fetch download library (not on Maven Central), under the app's own
 * app.download names. A small working replacement: real HTTP downloads into a file path or a
 * content Uri, with statuses, progress, pause / resume / remove / delete and listeners.
 */
package app.download;

/** Entry point of the app: sets the configuration of the shared core.DownloadManager. */
public final class DownloadManager {
    public static final DownloadManager manager = new DownloadManager();

    public void enqueue(DownloadConfig config) {
        app.download.core.DownloadManager.Holder.setConfig(config);
    }
}
