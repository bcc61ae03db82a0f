/*
 * Runs on the main thread after a backup, posted through the Handler, and reports the result. If
 * done was set by any enabled section, it logs and toasts that the backup finished; otherwise it
 * asks the user to select at least one action. In both cases it then hides the progress view of
 * host, which must be a BackupCustomPrefButtons.
 */
package app.backup;

import android.content.Context;
import android.widget.Toast;

import com.renlario.fast.web.browser.backup.BackupCustomPrefButtons;

import java.util.concurrent.atomic.AtomicBoolean;

import app.log.AppLog;

public final class BackupDoneRunnable implements Runnable {
    public final AtomicBoolean done;
    public final Context context;
    public final BackupPage host;

    public BackupDoneRunnable(AtomicBoolean done, Context context, BackupPage host) {
        this.done = done;
        this.context = context;
        this.host = host;
    }

    @Override
    public void run() {
        if (this.done.get()) {
            AppLog.log("Backup finished");
            Toast.makeText(context, "Backup finished", Toast.LENGTH_SHORT).show();
        } else {
            AppLog.log("Please select at least one action");
            Toast.makeText(context, "Please select at least one action", Toast.LENGTH_SHORT).show();
        }
        ((BackupCustomPrefButtons) this.host).hideProgress();
    }
}
