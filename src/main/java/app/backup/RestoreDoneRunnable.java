/*
 * Runs on the main thread after a restore. It first hides the progress view of host, which must be
 * a BackupCustomPrefButtons. It then toasts and logs either that the restore finished, when
 * restored was set, or a request to select at least one action.
 */
package app.backup;

import android.content.Context;
import android.widget.Toast;

import com.renlario.fast.web.browser.backup.BackupCustomPrefButtons;

import java.util.concurrent.atomic.AtomicBoolean;

import app.log.AppLog;

public final class RestoreDoneRunnable implements Runnable {
    public final BackupPage host;
    public final AtomicBoolean restored;
    public final Context context;

    public RestoreDoneRunnable(BackupPage host, AtomicBoolean restored, Context context) {
        this.host = host;
        this.restored = restored;
        this.context = context;
    }

    @Override
    public void run() {
        ((BackupCustomPrefButtons) this.host).hideProgress();
        if (this.restored.get()) {
            Toast.makeText(this.context, "Backup restore finished", Toast.LENGTH_SHORT).show();
            AppLog.log("Backup restore finished");
        } else {
            Toast.makeText(this.context, "Please select at least one action", Toast.LENGTH_SHORT).show();
            AppLog.log("Please select at least one action");
        }
    }
}
