package app.browser.tabs;

import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.renlario.adblocker.web.browser.MediaPlayerActivity;
import com.renlario.fast.web.browser.MainBrowser;

import java.io.File;

/**
 * Looks for a subtitle beside the video: the video's name with ".srt" in place of its extension,
 * in the video's folder or else in the download folder. A hit is loaded on the handler's thread
 * and remembered under the video's "subNormal" key.
 */
public class SubtitleSearchTask implements Runnable {

    public final MediaPlayerActivity activity;
    public final Handler handler;

    public SubtitleSearchTask(MediaPlayerActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        String name = activity.songName;
        if (name == null || name.lastIndexOf('.') == -1) {
            return;
        }
        String subtitleName = name.substring(0, name.lastIndexOf('.')) + ".srt";
        Uri found = null;
        File beside = new File(new File(activity.dataSource).getParentFile(), subtitleName);
        if (beside.exists()) {
            found = Uri.fromFile(beside);
        } else if (MainBrowser.downloadUri != null) {
            DocumentFile folder = DocumentFile.fromTreeUri(activity, MainBrowser.downloadUri);
            DocumentFile file = folder == null ? null : folder.findFile(subtitleName);
            if (file != null) {
                found = file.getUri();
            }
        }
        if (found == null) {
            return;
        }
        final Uri uri = found;
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.subtitleView.loadSubtitle(uri, "application/x-subrip");
                activity.updateSubtitleVisibility();
                Toast.makeText(activity, "Subtitle found", Toast.LENGTH_SHORT).show();
                activity.positionPrefs.edit().putString(activity.videoKey + "subNormal", uri.toString()).apply();
            }
        });
    }
}
