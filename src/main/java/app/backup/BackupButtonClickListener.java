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

/**
 * Starts a backup. History, bookmarks and settings are read on the UI thread, then handed to a
 * BackupRunnable on a new single-thread executor.
 */
public final class BackupButtonClickListener implements View.OnClickListener {

    public final BackupCustomPrefButtons owner;
    public final Context context;

    public BackupButtonClickListener(BackupCustomPrefButtons owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        BackupCustomPrefButtons self = this.owner;
        Context ctx = this.context;

        if (self == null) throw new NullPointerException();

        // On Android 10+ a backup folder has to be picked first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (MainBrowser.downloadUri == null)) {
            // The picked tree comes back to the activity's onActivityResult with request code 43.
            // This click ends without backing up.
            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((Activity) ctx).startActivityForResult(i, 43);
            return;
        }

        self.showMessage(self.context, "Backup is in progress");

        // The lists are read here, before the background step starts, and the database is closed
        // again before that step runs.
        BackupDatabase helper = new BackupDatabase(self.context);

        helper.open(true);
        List<RecentFile> histItems = helper.getAllHistory();
        List<NamePair> bmItems = helper.getAllBookmarks();
        List<IndexHolder> settings = helper.getSettings();
        helper.database.close();

        Context ctx2 = self.context;
        // The context must be a SettingsB; any other context throws a ClassCastException.
        SettingsB settingsA = (SettingsB) ctx2;

        // The order matches folders, fileNames and the backupB/H/T/P keys. The last part has no
        // data list.
        Object[] selections = {bmItems, histItems, settings, null};

        String[] folders = new String[]{"B", "H", "T", "P"};
        String[] fileNames = new String[]{
                "Bookmarks_backup.bmk",
                "History_backup.htr",
                "settings",
                "no_media"
        };

        SharedPreferences prefs = self.getSharedPreferences();

        // The "in progress" message has already been shown when this return is taken.
        if (prefs == null) {
            return;
        }

        AtomicBoolean done = new AtomicBoolean(false);

        // Each click creates its own executor, so two clicks can run two backups at once.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        self.showProgress();

        executor.execute(new BackupRunnable(
                settingsA,
                self,
                executor,
                prefs,
                selections,
                folders,
                fileNames,
                done,
                handler
        ));
        executor.shutdown();
    }
}
