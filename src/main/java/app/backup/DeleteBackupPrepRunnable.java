package app.backup;

import com.renlario.fast.web.browser.backup.BackupCustomPrefButtons;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

/**
 * Runs on the UI thread before backup files are deleted. It only checks that host is a non-null
 * BackupCustomPrefButtons.
 */
public final class DeleteBackupPrepRunnable implements Runnable {
    public final BackupPage host;
    public final ExecutorService executor;

    public DeleteBackupPrepRunnable(BackupPage host, ExecutorService executor) {
        this.host = host;
        this.executor = executor;
    }

    @Override
    public void run() {
        BackupCustomPrefButtons self = (BackupCustomPrefButtons) this.host;
        Objects.requireNonNull(self);
    }
}
