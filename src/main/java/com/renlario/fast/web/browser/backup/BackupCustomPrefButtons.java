/*
 * Settings row whose three buttons start backup work and whose title and progress bar show that
 * the work is running. onBindViewHolder finds the views and gives back up to
 * BackupButtonClickListener, while restore and delete both go through start. On Android 10 and
 * later, start first asks for a folder if MainBrowser.downloadUri is unset. Otherwise it runs a
 * restore or delete runnable on a single-thread executor and passes in this page. The runnable
 * reports back through the BackupPage callbacks, and report and onBackupTaskFinished hide the bar
 * and reset the title.
 */
package com.renlario.fast.web.browser.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.backup.BackupButtonClickListener;
import app.backup.BackupPage;
import app.backup.RestoreBackupRunnable;
import app.backup.DeleteBackupRunnable;
import app.browser.database.BackupDatabase;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Settings row with the back up, restore and delete backup buttons, a title that shows the
 * progress, and a progress bar. The parts handled are chosen by the backupB/H/T/P switches.
 * Its context is the settings activity.
 */
public class BackupCustomPrefButtons extends Preference implements BackupPage {

    /**
     * Cast to Activity in start and report, so this row must be shown inside an Activity.
     */
    public final Context context;
    /**
     * Null until the row is bound, which is why showProgress and hideProgress check for null.
     */
    public TextView titleText;
    public ProgressBar progressBar;

    public BackupCustomPrefButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        titleText = (TextView) holder.findViewById(R.id.backup_title);
        progressBar = (ProgressBar) holder.findViewById(R.id.backup_progress);
        // The back up listener gets this page as its BackupPage and the context for its own work.
        holder.findViewById(R.id.backup_button).setOnClickListener(new BackupButtonClickListener(this, context));
        holder.findViewById(R.id.restore_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(true);
            }
        });
        holder.findViewById(R.id.delete_backup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(false);
            }
        });
    }

    /** Restores the chosen parts of the backup, or deletes them when restore is false. */
    public void start(boolean restore) {
        // On API 29 and above, with no folder chosen, this call only opens the tree picker; the
        // activity gets the result under REQUEST_FOLDER.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && MainBrowser.downloadUri == null) {
            ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), MainBrowser.REQUEST_FOLDER);
            return;
        }
        SharedPreferences prefs = getSharedPreferences();
        // Part letters matching the backupB, backupH, backupT and backupP switches, so the
        // runnable can check which parts are enabled.
        String[] parts = new String[]{"B", "H", "T", "P"};
        // A new executor on each press; it is also handed to the runnable.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        // Starts false and is shared with the runnable, which gets the same instance.
        AtomicBoolean done = new AtomicBoolean(false);
        BackupDatabase database = new BackupDatabase(context);
        // Shown before the task is queued, so the bar is visible for the whole run.
        showProgress();
        executor.execute(restore
                ? new RestoreBackupRunnable(context, this, executor, prefs, parts, database, done, handler)
                : new DeleteBackupRunnable(context, this, executor, prefs, parts, database, done, handler));
        // Takes no new tasks but lets the queued runnable finish, after which the worker thread
        // ends.
        executor.shutdown();
    }

    public void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (titleText != null) {
            titleText.setText(R.string.backup_title);
        }
    }

    public void onBackupTaskFinished() {
        hideProgress();
    }

    /** Called from the worker thread when the backup folder is missing or cannot be read. */
    public void onBackupFailed() {
        report("Backup folder not found");
    }

    /** Called from the worker thread when the backup folder cannot be created. */
    public void onBackupFolderFailed() {
        report("Cannot create the backup folder");
    }

    /**
     * Failure callbacks come from the worker thread, so the toast and the view changes are posted
     * to the UI thread.
     */
    public void report(final String message) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage(context, message);
                hideProgress();
            }
        });
    }
}
