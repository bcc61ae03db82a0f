/*
 * Shows a long toast with the permission-required title, using the browser activity as context; it
 * must run on a thread with a looper, such as the UI thread.
 */
package app.browser;

import android.widget.Toast;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;

public class PermissionToast implements Runnable {
    public final MainBrowser browser;

    public PermissionToast(MainBrowser browser){
        this.browser = browser;
    }

    @Override
    public void run() {
        Toast.makeText(browser, browser.getString(R.string.permission_required_title),
                Toast.LENGTH_LONG).show();
    }
}
