package app.backup;

import android.content.Context;
import android.widget.Toast;

import com.renlario.fast.web.browser.backup.BackupCustomPrefButtons;

import java.util.concurrent.atomic.AtomicBoolean;

import app.log.AppLog;

/**
 * Runs when a backup task ends: notifies the backup screen and reports the result to the user.
 */
public final class DeleteBackupDoneRunnable implements Runnable {
    
    /**
     * target is cast to BackupCustomPrefButtons in run(), so it must be one. Any other BackupPage
     * implementation throws ClassCastException.
     */
    public final BackupPage target;
    public final AtomicBoolean done;
    public final Context context;

    public DeleteBackupDoneRunnable(BackupPage target, AtomicBoolean done, Context context) {
        this.target = target;
        this.done = done;
        this.context = context;
    }

    @Override
    public void run() {
        BackupCustomPrefButtons host = (BackupCustomPrefButtons) target;
        
        // The screen is notified first. done is read only here, at run time, so a value set
        // after this task was built still chooses the message.
        host.onBackupTaskFinished();

        // Notify user and log the completion action
        if (done.get()) {
            Toast.makeText(context, "Backup delete finished", Toast.LENGTH_SHORT).show();
            AppLog.log("Backup delete finished");
        } else {
            Toast.makeText(context, "Please select at least one action", Toast.LENGTH_SHORT).show();
            AppLog.log("Please select at least one action");
        }
    }
}
