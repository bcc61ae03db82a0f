/*
 * Works out a file name for a WebView download and passes it to the browser activity to save.
 * onDownloadStart starts from the platform's guessed name. It keeps the URL's last path segment
 * when that segment contains the guessed base name, and otherwise may append the URL's extension.
 * It then asks for a folder (Android 10+ with none chosen yet), saves into the chosen folder, or
 * uses the legacy save.
 */
package app.browser.web;

import app.browser.support.Marker;
import app.log.AppLog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.renlario.fast.web.browser.MainBrowser;

public class DownloadHandler implements DownloadListener {

    public final Context context;
    /**
     * Must be set to a MainBrowser before any download starts, because onDownloadStart casts it
     * without a check.
     */
    public Marker browser;

    public DownloadHandler(Context context) {
        this.context = context;

    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        final MainBrowser browser = (MainBrowser) this.browser;
        String base;
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        // The base is the guessed name up to its last dot, so "report.pdf" gives "report"; a name
        // with no dot is its own base.
        final int endIndex = fileName.lastIndexOf(".");
        if (endIndex != -1) {
            base = fileName.substring(0, endIndex);
            AppLog.i("endIndex = " + endIndex);
        } else {
            AppLog.i("endIndex = -1");
            base = fileName;
        }
        //Trying to get original name
        Uri uri = Uri.parse(url);
        if ((uri != null) && (uri.getLastPathSegment() != null) && (uri.getLastPathSegment().contains(base))) {

            fileName = uri.getLastPathSegment();
            AppLog.i("Found in uri");

        } else {
            //Otherwise guess the name
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            if (ext != null) {
                if (!ext.equals("")) {
                     // An extension starting with a digit is not appended, so a URL ending in
                     // "file.7z" keeps the guessed name as it is.
                     boolean digit = ext.length() > 0 && ext.charAt(0) >= '0' && ext.charAt(0) <= '9';
                    if (!digit) {
                        if (ext.length() > 0) {
                            String withExtension;
                            if (fileName.endsWith(ext)) {
                                withExtension = fileName;
                            } else {
                                withExtension = fileName + "." + ext;
                            }
                            AppLog.i("Before " + fileName);
                            AppLog.i("After " + withExtension);
                            fileName = withExtension;
                        }
                    }
                }
            }
            AppLog.i("Fall back to normal filename");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // With no folder picked yet, the URL and name are stored on the activity while the
            // REQUEST_FOLDER picker is open.
            if (MainBrowser.downloadUri == null) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                browser.startActivityForResult(intent, MainBrowser.REQUEST_FOLDER);
                browser.pendingDownloadUrl = url;
                browser.pendingFileName = fileName;
            } else {
                browser.saveImageFromUrl(url, fileName);
            }
        } else {
            browser.saveImageLegacy(url, fileName);
        }
    }
}
