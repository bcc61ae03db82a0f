/*
 * Posted to the UI thread when a restore starts. run only casts host to BackupCustomPrefButtons
 * and, through Objects.requireNonNull, throws NullPointerException when host is null.
 */
package app.backup;

import com.renlario.fast.web.browser.backup.BackupCustomPrefButtons;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

public final class RestorePrepRunnable implements Runnable {
    public final BackupPage host;
    public final ExecutorService executor;

    public RestorePrepRunnable(BackupPage host, ExecutorService executor) {
        this.host = host;
        this.executor = executor;
    }

    @Override
    public void run() {
        BackupCustomPrefButtons self = (BackupCustomPrefButtons) this.host;
        Objects.requireNonNull(self);
    }
}
