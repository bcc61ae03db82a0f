/*
 * Restores backups on the executor thread, passing the BackupDatabase held in helper to each call.
 * After posting RestorePrepRunnable to the UI thread, it checks backupB, backupH, backupT and
 * backupP in turn (an unset key means on). For each enabled key it passes the path at the same
 * index of paths, plus helper, to restoreFromDocuments on Android 10 and up or to restoreFromFiles
 * below that. Each enabled key sets restored, and at the end RestoreDoneRunnable is posted through
 * the main-thread handler.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import app.browser.database.BackupDatabase;
import app.log.AppLog;

public final class RestoreBackupRunnable implements Runnable {
    public final Context context;
    public final BackupPage host;
    public final ExecutorService executor;
    public final SharedPreferences prefs;
    /**
     * paths is read at indexes 0 to 3 in key order, so it needs at least four entries.
     */
    public final String[] paths;
    public final BackupDatabase helper;
    /**
     * restored is only ever set to true here. It stays false only when all four keys are stored
     * false, and RestoreDoneRunnable then shows the select-an-action toast.
     */
    public final AtomicBoolean restored;
    public final Handler handler;

    public RestoreBackupRunnable(Context context, BackupPage host, ExecutorService executor,
                          SharedPreferences prefs, String[] paths,
                          BackupDatabase helper, AtomicBoolean restored, Handler handler) {
        this.context = context;
        this.host = host;
        this.executor = executor;
        this.prefs = prefs;
        this.paths = paths;
        this.helper = helper;
        this.restored = restored;
        this.handler = handler;
    }

    @Override
    public void run() {
        ((Activity) context).runOnUiThread(new RestorePrepRunnable(host, executor));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppLog.log("Backup restore started");
            if (prefs.getBoolean("backupB", true)) {
                // The same helper goes to every call, so all enabled sections restore through one
                // BackupDatabase instance; this class neither opens nor closes it.
                BackupHelper.restoreFromDocuments(context, host, paths[0], helper);
                restored.set(true);
            }
            if (prefs.getBoolean("backupH", true)) {
                BackupHelper.restoreFromDocuments(context, host, paths[1], helper);
                restored.set(true);
            }
            if (prefs.getBoolean("backupT", true)) {
                BackupHelper.restoreFromDocuments(context, host, paths[2], helper);
                restored.set(true);
            }
            if (prefs.getBoolean("backupP", true)) {
                BackupHelper.restoreFromDocuments(context, host, paths[3], helper);
                restored.set(true);
            }
        } else {
            AppLog.log("Backup restore started");
            if (prefs.getBoolean("backupB", true)) {
                // Below Android 10 the file-based helper gets the same paths and helper, in the
                // same key order.
                BackupHelper.restoreFromFiles(context, host, paths[0], helper);
                restored.set(true);
            }
            if (prefs.getBoolean("backupH", true)) {
                BackupHelper.restoreFromFiles(context, host, paths[1], helper);
                restored.set(true);
            }
            if (prefs.getBoolean("backupT", true)) {
                BackupHelper.restoreFromFiles(context, host, paths[2], helper);
                restored.set(true);
            }
            if (prefs.getBoolean("backupP", true)) {
                BackupHelper.restoreFromFiles(context, host, paths[3], helper);
                restored.set(true);
            }
        }

        handler.post(new RestoreDoneRunnable(host, restored, context));
    }
}
