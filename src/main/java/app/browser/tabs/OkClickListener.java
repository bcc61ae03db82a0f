/*
 * Opens the system document picker for any openable file and closes the subtitle dialog; the
 * chosen file comes back to the activity's onActivityResult.
 */
package app.browser.tabs;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.renlario.adblocker.web.browser.MediaPlayerActivity;

/** The subtitle dialog's choose button: picks a subtitle file, which onActivityResult loads. */
public class OkClickListener implements View.OnClickListener {

    public final MediaPlayerActivity activity;
    public final AlertDialog dialog;

    public OkClickListener(MediaPlayerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // Request code 1 is what onActivityResult must match to recognise the subtitle pick.
        activity.startActivityForResult(intent, 1);
        dialog.dismiss();
    }
}
