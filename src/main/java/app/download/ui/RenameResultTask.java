/*
 * Carries one rename's outcome back to the activity reached through owner.outer; the message is
 * shown whether or not error is set.
 */
package app.download.ui;

import android.view.View;
import android.widget.Toast;

import com.renlario.fast.web.browser.utils.DownloadActivity;

import java.util.concurrent.ExecutorService;

/**
 * On the main thread after a rename: hides the progress, shows the outcome and redraws the list.
 */
public final class RenameResultTask implements Runnable {
    public final DownloadActivity.RenameDialogListener owner;
    public final boolean error;
    public final String message;
    public final ExecutorService executor;

    public RenameResultTask(DownloadActivity.RenameDialogListener owner, boolean error, String message, ExecutorService executor) {
        this.owner = owner;
        this.error = error;
        this.message = message;
        this.executor = executor;
    }

    @Override
    public void run() {
        DownloadActivity activity = owner.outer;
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // Only a successful rename redraws taskAdapter; after an error the rows stay as drawn.
        if (!error) {
            activity.taskAdapter.notifyDataSetChanged();
        }
        // Shutting down last lets the executor's thread end once its queued work is done.
        executor.shutdown();
    }
}
