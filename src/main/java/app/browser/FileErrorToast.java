/*
 * Shows a long toast saying a file could not be created, using the browser's toastContext; it must
 * run on a thread with a looper, such as the UI thread.
 */
package app.browser;

import android.widget.Toast;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;

public class FileErrorToast implements Runnable {
    public final MainBrowser browser;

    public FileErrorToast(MainBrowser browser){
        this.browser = browser;
    }

    @Override
    public void run() {
        Toast.makeText(browser.toastContext, browser.getString(R.string.failed_to_create_file),
                Toast.LENGTH_LONG).show();
    }
}
