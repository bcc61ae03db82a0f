/*
 * Does the backup work on the executor thread. It first posts BackupPrepRunnable to the UI thread.
 * Then, for each of the preferences backupB, backupH, backupT and backupP that is on (an unset key
 * counts as on), it calls a BackupHelper method with the entries at the same index of selections,
 * folders and fileNames. Android 10 and up write into a folder inside the document tree from
 * MainBrowser.downloadUri, while older versions call backupToFiles with no tree. Each section that
 * runs sets done, and at the end BackupDoneRunnable is posted through the main-thread handler.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.backup.BackupCustomPrefButtons;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import app.log.AppLog;

public final class BackupRunnable implements Runnable {
    public final Context context;
    public final BackupPage host;
    public final ExecutorService executor;
    public final SharedPreferences prefs;
    /**
     * selections, folders and fileNames are read at indexes 0 to 3, so each one needs at least
     * four entries in the same order.
     */
    public final Object[] selections;
    public final String[] folders;
    public final String[] fileNames;
    public final AtomicBoolean done;
    public final Handler handler;

    public BackupRunnable(Context context, BackupPage host, ExecutorService executor,
                   SharedPreferences prefs, Object[] selections, String[] folders,
                   String[] fileNames, AtomicBoolean done, Handler handler) {
        this.context = context;
        this.host = host;
        this.executor = executor;
        this.prefs = prefs;
        this.selections = selections;
        this.folders = folders;
        this.fileNames = fileNames;
        this.done = done;
        this.handler = handler;
    }

    @Override
    public void run() {
        ((Activity) context).runOnUiThread(new BackupPrepRunnable(host, executor));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BackupHelper.reportProgress(context, host, "Please wait..");
            // This is the same MainBrowser.downloadUri that onClick required to be non-null on
            // Android 10 and up before it queued this task.
            androidx.documentfile.provider.DocumentFile sdcard = androidx.documentfile.provider.DocumentFile.fromTreeUri(context, MainBrowser.downloadUri);
            // Stays null when the tree does not exist, and is then passed to backupToDocuments as
            // null.
            androidx.documentfile.provider.DocumentFile root = null;

            // Find or create the "Adblock Backup" folder inside the picked tree
            if (sdcard.exists()) {
                // The folder is looked up first and created only when it is missing, so repeated
                // backups reuse one folder.
                root = sdcard.findFile("Adblock Backup");
                if (root == null) {
                    root = sdcard.createDirectory("Adblock Backup");
                }
                BackupHelper.reportProgress(context, host, "Validating Backup folders");
                // If the folder could not be created, the run stops here: no section is backed up
                // and no BackupDoneRunnable is posted, so onBackupFolderFailed is the only
                // callback the host receives.
                if (root == null) {
                    ((BackupCustomPrefButtons) host).onBackupFolderFailed();
                    return;
                }
            }

            AppLog.log("Backup started");

            // Unset keys default to true, so with no stored choice all four sections run. For
            // example, with backupH stored false and the others unset, indexes 0, 2 and 3 run and
            // done is still set.
            if (prefs.getBoolean("backupB", true)) {
                BackupHelper.backupToDocuments(context, root, host, selections[0], folders[0], fileNames[0]);
                done.set(true);
            }
            if (prefs.getBoolean("backupH", true)) {
                BackupHelper.backupToDocuments(context, root, host, selections[1], folders[1], fileNames[1]);
                done.set(true);
            }
            if (prefs.getBoolean("backupT", true)) {
                BackupHelper.backupToDocuments(context, root, host, selections[2], folders[2], fileNames[2]);
                done.set(true);
            }
            if (prefs.getBoolean("backupP", true)) {
                BackupHelper.backupToDocuments(context, root, host, selections[3], folders[3], fileNames[3]);
                done.set(true);
            }
        } else {
            AppLog.log("Backup started");

            // These are the same four sections in the same order as above, but they are written
            // with backupToFiles, which takes no root folder.
            if (prefs.getBoolean("backupB", true)) {
                BackupHelper.backupToFiles(context, host, selections[0], folders[0], fileNames[0]);
                done.set(true);
            }
            if (prefs.getBoolean("backupH", true)) {
                BackupHelper.backupToFiles(context, host, selections[1], folders[1], fileNames[1]);
                done.set(true);
            }
            if (prefs.getBoolean("backupT", true)) {
                BackupHelper.backupToFiles(context, host, selections[2], folders[2], fileNames[2]);
                done.set(true);
            }
            if (prefs.getBoolean("backupP", true)) {
                BackupHelper.backupToFiles(context, host, selections[3], folders[3], fileNames[3]);
                done.set(true);
            }
        }

        // This is posted after every enabled section has returned, so BackupDoneRunnable reads the
        // final value of done, on the main looper where it can show toasts and hide progress.
        handler.post(new BackupDoneRunnable(done, context, host));
    }
}
