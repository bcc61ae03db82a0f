/*
 * Removes backup files on the executor thread. It posts DeleteBackupPrepRunnable to the UI thread,
 * then checks the four keys in turn, calling the Android 10+ or the older delete helper for each
 * key that is on and setting done. Finally it posts DeleteBackupDoneRunnable through the
 * main-thread handler, so the outcome is shown on the UI thread.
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

/**
 * Deletes backup files by path alone; run passes no database to the helpers. paths needs four
 * entries, matched by index to backupB, backupH, backupT and backupP.
 */
public final class DeleteBackupRunnable implements Runnable {
    public final Context context;
    public final BackupPage host;
    public final ExecutorService executor;
    public final SharedPreferences prefs;
    public final String[] paths;
    public final BackupDatabase helper;
    /**
     * This class only ever sets done to true; it keeps whatever value the caller gave it when all
     * four keys are stored as false.
     */
    public final AtomicBoolean done;
    public final Handler handler;

    public DeleteBackupRunnable(Context context, BackupPage host, ExecutorService executor,
                         SharedPreferences prefs, String[] paths,
                         BackupDatabase helper, AtomicBoolean done, Handler handler) {
        this.context = context;
        this.host = host;
        this.executor = executor;
        this.prefs = prefs;
        this.paths = paths;
        this.helper = helper;
        this.done = done;
        this.handler = handler;
    }

    @Override
    public void run() {
        ((Activity) context).runOnUiThread(new DeleteBackupPrepRunnable(host, executor));

        // Android 10 and up use deleteDocumentBackup, and older versions use deleteFileBackup, in
        // the same order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppLog.log("Backup restore started");
            // Unset keys default to true, so when nothing is stored, every file is deleted.
            if (prefs.getBoolean("backupB", true)) {
                BackupHelper.deleteDocumentBackup(context, host, paths[0]);
                // done is set after the call returns whatever happened inside it, so it records
                // that a section was attempted, not that a file was actually removed.
                done.set(true);
            }
            if (prefs.getBoolean("backupH", true)) {
                BackupHelper.deleteDocumentBackup(context, host, paths[1]);
                done.set(true);
            }
            if (prefs.getBoolean("backupT", true)) {
                BackupHelper.deleteDocumentBackup(context, host, paths[2]);
                done.set(true);
            }
            if (prefs.getBoolean("backupP", true)) {
                BackupHelper.deleteDocumentBackup(context, host, paths[3]);
                done.set(true);
            }
        } else {
            AppLog.log("Backup restore started");
            if (prefs.getBoolean("backupB", true)) {
                BackupHelper.deleteFileBackup(context, host, paths[0]);
                done.set(true);
            }
            if (prefs.getBoolean("backupH", true)) {
                BackupHelper.deleteFileBackup(context, host, paths[1]);
                done.set(true);
            }
            if (prefs.getBoolean("backupT", true)) {
                BackupHelper.deleteFileBackup(context, host, paths[2]);
                done.set(true);
            }
            if (prefs.getBoolean("backupP", true)) {
                BackupHelper.deleteFileBackup(context, host, paths[3]);
                done.set(true);
            }
        }

        // This is posted through the main-looper handler after all four checks, and it hands on
        // done so the UI thread can choose the result message.
        handler.post(new DeleteBackupDoneRunnable(host, done, context));
    }
}
