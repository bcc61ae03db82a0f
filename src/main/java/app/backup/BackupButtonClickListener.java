/*
 * Starts a backup when the view is clicked. On Android 10 and up with no MainBrowser.downloadUri
 * it opens a folder picker instead. Otherwise it reads bookmarks, history and settings from
 * BackupDatabase and hands them to a BackupRunnable on a one-thread executor, together with
 * matching folder letters and file names. The three arrays are parallel: index 0 is bookmarks, 1
 * is history, 2 is settings, and 3 carries no data. A Handler on the main looper goes along so
 * that BackupRunnable can post its result back to the UI thread.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.SettingsB;
import com.renlario.fast.web.browser.backup.BackupCustomPrefButtons;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.browser.database.BackupDatabase;
import app.download.model.IndexHolder;
import app.download.model.NamePair;
import app.download.model.RecentFile;

public final class BackupButtonClickListener implements View.OnClickListener {

    public final BackupCustomPrefButtons owner;
    public final Context context;

    public BackupButtonClickListener(BackupCustomPrefButtons owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // On Android 10+ a backup folder has to be picked first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (MainBrowser.downloadUri == null)) {
            // The picked tree comes back to the activity's onActivityResult with the folder request
            // code. This click ends without backing up.
            Intent picker = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((Activity) context).startActivityForResult(picker, MainBrowser.REQUEST_FOLDER);
            return;
        }

        owner.showMessage(owner.context, "Backup is in progress");

        BackupDatabase helper = new BackupDatabase(owner.context);

        // All three reads happen while the database is open, and it is closed before any work is
        // queued, so the runnable only ever sees the lists already loaded here.
        helper.open(true);
        List<RecentFile> histItems = helper.getAllHistory();
        List<NamePair> bmItems = helper.getAllBookmarks();
        List<IndexHolder> settings = helper.getSettings();
        helper.database.close();

        Context ownerContext = owner.context;
        // The cast requires owner.context to be a SettingsB; that activity becomes
        // BackupRunnable's context, which BackupRunnable also casts to Activity.
        SettingsB settingsActivity = (SettingsB) ownerContext;

        // Index 3 has no data (null), but when backupP is on, its folder "P" and file name
        // "no_media" are still passed to the backup helpers.
        Object[] selections = {bmItems, histItems, settings, null};

        String[] folders = new String[]{"B", "H", "T", "P"};
        String[] fileNames = new String[]{
                "Bookmarks_backup.bmk",
                "History_backup.htr",
                "settings",
                "no_media"
        };

        SharedPreferences prefs = owner.getSharedPreferences();

        // Returning here skips showProgress and queues no task, so no BackupRunnable or
        // BackupDoneRunnable runs for this click.
        if (prefs == null) {
            return;
        }

        // BackupRunnable sets this flag when any section runs, and BackupDoneRunnable reads it to
        // choose its toast.
        AtomicBoolean done = new AtomicBoolean(false);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // Progress is shown on the calling thread before the task is queued; BackupDoneRunnable
        // hides it when the run reaches its end.
        owner.showProgress();

        executor.execute(new BackupRunnable(
                settingsActivity,
                owner,
                executor,
                prefs,
                selections,
                folders,
                fileNames,
                done,
                handler
        ));
        // shutdown still lets the already queued task finish but refuses new ones, so the
        // executor's thread ends after this one backup.
        executor.shutdown();
    }
}
