package app.download.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.log.AppLog;

/**
 * Logs the end of a media scan of a downloaded or renamed file.
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public static final MediaScanListener INSTANCE = new MediaScanListener();

    @Override
    public void onScanCompleted(String path, Uri uri) {
        AppLog.log("Scanned " + path);
    }
}
