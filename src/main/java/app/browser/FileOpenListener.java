/*
 * Opens a finished download when its view is clicked, choosing how from the file name. APK files
 * go to the browser's installer. Other files are classified into a category by FileTypeClassifier:
 * audio starts MusicPlayerService and video starts MediaPlayerActivity. Image, text, PDF and
 * archive files go to openDownloadedFile with a type hint. The classifier is created lazily on the
 * browser and then reused.
 */
package app.browser;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.renlario.adblocker.web.browser.MediaPlayerActivity;
import com.renlario.adblocker.web.browser.MusicPlayerService;
import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;

import app.download.ui.FileTypeClassifier;

// The file open listener for application
public class FileOpenListener implements View.OnClickListener {
    public final app.download.core.DownloadTask item;
    public final MainBrowser browser;
    public final String fileName;

    public FileOpenListener(MainBrowser browser, app.download.core.DownloadTask item, String fileName) {
        this.browser = browser;
        this.item = item;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View v) {
        // Initialize the file type classifier
        if(this.browser.fileTypeClassifier == null) {
            // The classifier is created on the first click and kept on the browser, where
            // DocumentTreeTask also reads the same field.
            this.browser.fileTypeClassifier = new FileTypeClassifier();
        }
        // Use the file URI on Android 10 and later, the file path before
        String source;
        // Android 10 (Q) and later get the content URI string, older versions the file path; the
        // same source feeds every player and opener below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            source = item.getFileUri().toString();
        } else {
            source = item.getFile();
        }
        if(fileName.toLowerCase().endsWith(".apk")) {
            // The .apk check ignores case, so "App.APK" matches, and it runs before
            // classification. The installer always gets the file URI, not source.
            this.browser.installApk(item.getFileUri().toString());
        } else {
            // classifyFile yields the extension at index 0 and the category name at index 1, or
            // null when it does not recognise the file.
            String[] mimes = this.browser.fileTypeClassifier.classifyFile(fileName);
            if (mimes != null) {
                String extension = mimes[0];
                String type = mimes[1];
                if (type.equals("Audio")) {
                    // Play audio in the music service
                    Intent intent = new Intent(this.browser, MusicPlayerService.class);
                    intent.setAction("play");
                    intent.putExtra("data_source", source);
                    intent.putExtra("from_pending", false);
                    intent.putExtra("song_name", fileName);
                    this.browser.startService(intent);
                } else if (type.equals("Video")) {
                    // Play video in the built-in player
                    Intent intent = new Intent(this.browser, MediaPlayerActivity.class);
                    intent.setAction("play");
                    intent.putExtra("data_source", source);
                    intent.putExtra("song_name", fileName);
                    this.browser.startActivity(intent);
                } else if (type.equals("Image")) {
                    // Images pass the bare "image" type rather than a full MIME type.
                    this.browser.openDownloadedFile(source, "image");
                } else if (type.equals("Text")) {
                    // Within the Text category only the .pdf suffix changes the type: "notes.PDF"
                    // opens as application/pdf and "notes.txt" as text/plain.
                    if (fileName.toLowerCase().endsWith(".pdf")) {
                        this.browser.openDownloadedFile(source, "application/pdf");
                    } else {
                        this.browser.openDownloadedFile(source, "text/plain");
                    }
                } else if (type.equals("Archive")) {
                    this.browser.openDownloadedFile(source, "application/zip");
                }
            } else {
                // The toast appears only when the classifier returns null. A recognised category
                // not handled above opens nothing and shows no message.
                Toast.makeText(this.browser, this.browser.getString(R.string.no_app_to_open_the_file),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
