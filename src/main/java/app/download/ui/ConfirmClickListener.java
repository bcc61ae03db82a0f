/*
 * A tap closes the dialog and then opens a chooser titled with the file name. The chooser offers
 * the download under the wildcard type, with read access granted. If starting it throws, a short
 * toast says that no app can open the file.
 */
package app.download.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

import java.io.File;

import app.download.model.DownloadItem;

/**
 * Offers the file of an unknown type to every app that opens any file.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final DownloadActivity activity;
    public final AlertDialog dialog;
    public final DownloadItem download;

    public ConfirmClickListener(DownloadActivity activity, AlertDialog dialog, DownloadItem download) {
        this.activity = activity;
        this.dialog = dialog;
        this.download = download;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // From Android 10 (Q) on, download.uri is parsed as a URI string; on older releases it is
        // treated as a file path and wrapped as a file URI.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Uri.parse(download.uri) : Uri.fromFile(new File(download.uri));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, download.fileName));
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.no_app_to_open_the_file), Toast.LENGTH_SHORT).show();
        }
    }
}
