/*
 * Sets a given title on the backup screen's title view when run, and does nothing if that view is
 * null.
 */
package app.backup;

import android.widget.TextView;

import com.renlario.fast.web.browser.backup.BackupCustomPrefButtons;

/**
 * Updates the text view of the backup screen, if it exists.
 */
public final class BackupTitleTask implements Runnable {
    
    public final BackupPage target;
    public final String title;

    public BackupTitleTask(BackupPage target, String title) {
        this.target = target;
        this.title = title;
    }

    @Override
    public void run() {
        // The cast throws ClassCastException unless target is a BackupCustomPrefButtons.
        BackupCustomPrefButtons host = (BackupCustomPrefButtons) target;
        TextView view = host.titleText;
        if (view != null) {
            view.setText(title);
        }
    }
}
