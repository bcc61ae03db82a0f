package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlario.fast.web.browser.MainBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppState;

/**
 * The start command (see README): Robolectric creates App, then MainBrowser from its launcher
 * intent, or from a MULTI_ACTION_VIEW intent when -Durl=... is given, and this prints the texts the
 * screen shows and the URL the tab loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartBrowser {

    @Test
    public void start() {
        String url = System.getProperty("url", "");
        Intent intent = url.isEmpty()
                ? Intent.makeMainActivity(new ComponentName(RuntimeEnvironment.getApplication(), MainBrowser.class))
                : new Intent(MainBrowser.MULTI_ACTION_VIEW).setClass(RuntimeEnvironment.getApplication(), MainBrowser.class)
                        .putExtra(Intent.EXTRA_TEXT, url);
        MainBrowser browser = AppState.startBrowser(intent);
        if (!url.isEmpty()) {
            AppState.waitFor(() -> shadowOf(browser.currentTab.webView).getLastLoadedUrl() != null);
        }
        System.out.println("=== Screen");
        print(browser.getWindow().getDecorView());
        System.out.println("=== Tabs: " + browser.tabs().size());
        System.out.println("=== Loaded URL: " + shadowOf(browser.currentTab.webView).getLastLoadedUrl());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
