/*
 * Runs an overflow-menu action chosen by numeric id, working on the current tab and on shared
 * MainBrowser fields. Ids 0 to 8 save an MHT archive, print to PDF, open find-on-page, reload the
 * page through a translation host, open bookmark dialogs, toggle desktop mode, take a screenshot,
 * and show or hide the toolbar; any other id does nothing. Each case reads browser view fields, so
 * it runs on the UI thread after those fields are set.
 */
package app.browser;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.App;
import com.renlario.fast.web.browser.MainBrowser;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.browser.download.ContextMenu.MenuActionListener;
import app.browser.support.BrowserUtils;
import app.browser.tabs.BrowserSessionFragment;
import app.browser.tabs.ScreenshotTask;
import app.backup.BackupHelper;
import app.download.ui.CollapseAnimation;
import app.util.PrefsHelper;
import app.log.AppLog;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

public final class MenuActionHandler implements MenuActionListener {
    public final MainBrowser browser;

    public MenuActionHandler(MainBrowser browser){
        this.browser = browser;
    }

    @Override
    public final void runMenuAction(int id) {
        switch (id){
            case 0:
                try {
                    // Slashes and colons become underscores to form a file name, e.g. title "A/B:
                    // C" gives "A_B_ C.mht"; a null title throws inside the try and is only
                    // printed.
                    String fileName = browser.currentTab.webView.getTitle().replace("/", "_");
                    // The archive goes to the app-specific Documents directory, and its File is
                    // also kept in browser.downloadFile.
                    browser.downloadFile = new File(browser.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                            fileName.replace(":", "_") + ".mht");
                    String savePath = browser.downloadFile.getPath();
                    browser.currentTab.webView.saveWebArchive(savePath);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    String fileName;
                    // The PDF path is stored under "pdf_path" before printing starts; any
                    // exception stores "pdf_create" false with a synchronous commit().
                    fileName = BrowserUtils.buildFileName(browser.currentTab.webView.getUrl());
                    File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                    File savePath = new File(folder, fileName + ".pdf");

                    browser.prefs.edit().putString("pdf_path", savePath.getPath()).apply();

                    // Removes every ".pdf" from the name, e.g. the file "report.pdf" gives the job
                    // name "report".
                    String jobName = savePath.getName().replace(".pdf", "");

                    PrintManager printManager = (PrintManager) browser.getSystemService(Context.PRINT_SERVICE);
                    PrintDocumentAdapter printAdapter = browser.currentTab.webView.createPrintDocumentAdapter(fileName);
                    printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
                } catch (Exception e) {
                    browser.prefs.edit().putBoolean("pdf_create", false).commit();
                    e.printStackTrace();
                }
                break;
            case 2:
                // The find bar is inflated off the main thread, and SearchBarInflater installs it
                // once inflation is done.
                AsyncLayoutInflater barCreator = new AsyncLayoutInflater(browser);
                barCreator.inflate(R.layout.find_on_page, null, new SearchBarInflater(browser));
                break;
            case 3: {
                final WebView pageView = browser.currentTab.webView;

                String url = pageView.getUrl(), restOfUrl, scheme, domain;

                int hostStart = url.indexOf( "//" ) + 2;

                int pathStart = url.indexOf( "/", hostStart );

                // No path separator after the host: nothing to translate
                if ( hostStart == 1 || pathStart == -1 )
                    break;
                if(url.startsWith("https://")){
                    scheme = url.substring( 0, hostStart );
                }else if(url.startsWith("http://")){
                    scheme = url.substring( 0, hostStart );
                }
                domain = url.substring( hostStart, pathStart );
                restOfUrl = url.substring( pathStart );
                // A fragment stays last, after the translation parameters.
                String fragment = restOfUrl.contains("#") ? restOfUrl.substring(restOfUrl.indexOf('#')) : "";
                // Drops the fragment from restOfUrl, e.g. "/a?x=1#top" becomes "/a?x=1" with
                // fragment "#top".
                restOfUrl = restOfUrl.substring(0, restOfUrl.length() - fragment.length());
                AppLog.log("Second = " + domain + " restOfUrl = " + restOfUrl);

                pageView.loadUrl("https://" + domain.replace(".", "-").replace("http://", "").replace("https://", "").replace("/", "") + ".translate.goog" + restOfUrl + (restOfUrl.contains("?") ? "&" : "?") + "gws_rd=ssl&_x_tr_sl=en&_x_tr_tl=hi&_x_tr_hl=en-US" + fragment);
                break;
            }
            case 4:
                // Ids 4 and 5 make the same dialog call and differ only in the boolean argument.
                browser.showBookmarkDialog(8, true);
                break;
            case 5:
                browser.showBookmarkDialog(8, false);
                break;
            case 6:
                // Flips "desktop mode", then applies the new value to every tab in the current
                // list: pendingSubscriptions in private mode, subscriptions otherwise.
                if (browser.prefs.getBoolean("desktop mode", false)) {
                    PrefsHelper.setBoolean(browser.prefs, "desktop mode", false);
                } else {
                    PrefsHelper.setBoolean(browser.prefs, "desktop mode", true);
                }
                if (browser.isPrivateMode()) {
                    for (int i = 0; i < App.pendingSubscriptions.size(); i++) {
                        App.pendingSubscriptions.get(i).webView.setDesktopMode(browser.prefs.getBoolean("desktop mode", false));
                    }
                } else {
                    for (int i = 0; i < App.subscriptions.size(); i++) {
                        App.subscriptions.get(i).webView.setDesktopMode(browser.prefs.getBoolean("desktop mode", false));
                    }
                }
                // Only a loaded tab is reloaded, so the page already shown picks up the change.
                if (browser.currentTab.isLoaded()) {
                    browser.currentTab.webView.reload();
                }
                break;
            case 7:
                final FrameLayout content = browser.swipeLayout;
                final BrowserSessionFragment tab = browser.currentTab;
                String name;
                WebView webView = tab.webView;
                // A null title becomes "No name"; otherwise slashes and colons are removed, e.g.
                // "a/b:c" gives "abc".
                if (webView.getTitle() == null) {
                    name = "No name";
                } else {
                    name = tab.webView.getTitle().replace("/", "").replace(":", "");
                }

                // ScreenshotTask runs on one background thread, with a main-looper handler for UI
                // work; shutdown() refuses new tasks but lets this one finish.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());

                executor.execute(new ScreenshotTask(content, name, handler));
                executor.shutdown();
                break;
            case 8:
                // The shown state expands the app bar, restores the toolbar height, hides the
                // bottom bar and keeps a 50dp bottom margin; the hidden state reverses each of
                // these.
                if (browser.toolbarHidden) {
                    browser.toolbarHidden = false;
                    browser.appBar.setExpanded(true, true);
                    BackupHelper.expandHeight(browser.toolbar);
                    browser.bottomBar.setVisibility(View.GONE);
                    CoordinatorLayout.LayoutParams params;
                    params = (CoordinatorLayout.LayoutParams) browser.swipeLayout.getLayoutParams();
                    // The cast drops any fraction of the converted value, e.g. 131.25 px becomes
                    // 131.
                    params.bottomMargin = (int) BrowserUtils.dpToPx(browser.getApplicationContext(), 50);
                    browser.swipeLayout.setLayoutParams(params);
                    // The 61dp bottom padding is set here, and cleared when hiding, only if "hide
                    // toolbar" is false; its default is true.
                    if (!browser.prefs.getBoolean("hide toolbar", true)) {
                        browser.swipeLayout.setPadding(0, 0, 0, (int) BrowserUtils.dpToPx(
                                browser.getApplicationContext(),
                                61));
                    }
                } else {
                    browser.appBar.setExpanded(false, true);
                    View toolbar = browser.toolbar;
                    // The height measured now is passed to CollapseAnimation, which runs for 150
                    // ms.
                    int finalHeight = toolbar.getHeight();

                    CollapseAnimation animation = new CollapseAnimation(toolbar, finalHeight);
                    animation.setDuration(150);
                    toolbar.startAnimation(animation);
                    browser.toolbarHidden = true;
                    browser.bottomBar.setVisibility(View.VISIBLE);
                    CoordinatorLayout.LayoutParams params;

                    params = (CoordinatorLayout.LayoutParams) browser.swipeLayout
                            .getLayoutParams();
                    params.bottomMargin = 0;
                    browser.swipeLayout.setLayoutParams(params);
                    if (!browser.prefs.getBoolean("hide toolbar", true)) {
                        browser.swipeLayout.setPadding(0, 0, 0, 0);
                    }
                }
                break;
            default:
                break;
        }
    }
}
