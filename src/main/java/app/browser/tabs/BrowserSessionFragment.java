/*
 * Wraps one CustomWebView as a fragment standing for a browser tab, and keeps that tab's index,
 * title, focus and visibility flags. Per-tab data goes to the "fileSize" preferences and to the
 * web view's own saved state, both keyed by tabIndex, so setTabIndex must run before saving,
 * titling or restoring. setTabIndex arms pendingRestore when saved state exists. While it is set,
 * back and forward report true and the first goBack loads that state instead of navigating.
 * Private mode, read from the default preferences, turns off saving and, in the two-argument
 * constructor, cookies.
 */
package app.browser.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.CustomView.CustomWebView;
import com.renlario.fast.web.browser.MainBrowser;

import java.io.IOException;

import app.util.PrefsHelper;
import timber.log.Timber;

public class BrowserSessionFragment extends Fragment implements View.OnClickListener {
    /**
     * Receives the web view in onViewCreated and stays null until then.
     */
    public FrameLayout contentContainer;
    public Bitmap favicon;
    public boolean focused;
    public boolean hidden = false;
    public boolean loaded = false;
    // Set when the web view has a saved state that going back should restore
    public boolean pendingRestore = false;
    public SharedPreferences sessionPrefs;
    public SharedPreferences settingsPrefs;
    public Bitmap thumbnail;
    public String title = "Home";
    /**
     * -1 means no index has been assigned yet; CloseAllClickListener skips tabs still at -1.
     */
    public int tabIndex = -1;
    public boolean autoRestore = true;
    public CustomWebView webView = null;

    public interface SessionListener {
    }

    /**
     * Creates the web view at once and posts DelayedSetupRunnable 200 ms later on the calling
     * thread's looper; new Handler() without arguments throws if that thread has no Looper.
     */
    @SuppressLint({"ApplySharedPref"})
    public BrowserSessionFragment(Activity activity) {
        this.sessionPrefs = activity.getSharedPreferences("fileSize", Context.MODE_PRIVATE);
        this.settingsPrefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        this.webView = new CustomWebView(activity);
        new Handler().postDelayed(new DelayedSetupRunnable(this, activity), 200L);
    }

    /**
     * Reports true while a saved state waits to be restored, even though the fresh web view has no
     * history yet.
     */
    public boolean canGoBack() {
        return this.pendingRestore ? true : this.webView.canGoBack();
    }

    public boolean canGoForward() {
        return this.pendingRestore ? true : this.webView.canGoForward();
    }

    public void focus() {
        this.webView.requestFocus();
        this.focused = true;
    }

    /**
     * The first back step after setTabIndex found saved state restores that state and clears the
     * flag; later calls walk the web view's history.
     */
    public void goBack() {
        if (this.pendingRestore) {
            this.pendingRestore = false;
            this.webView.restoreSavedState(this.tabIndex);
            return;
        }
        this.webView.goBack();
    }

    public void hideWebView() {
        this.webView.setVisibility(View.GONE);
    }

    /**
     * True only when the web view is VISIBLE and has a URL; saveState stores this result per tab.
     */
    public boolean isLoaded() {
        return this.webView.getVisibility() == View.VISIBLE && this.webView.getUrl() != null;
    }

    /**
     * Read from the default preferences on every call, so a changed "Private_br" setting takes
     * effect at once; an absent key means false.
     */
    public final boolean isPrivate() {
        return this.settingsPrefs.getBoolean("Private_br", false);
    }

    /**
     * Loading into a hidden tab unhides it and drops any pending restore, so a later goBack walks
     * history instead of replacing this page with the saved one.
     */
    public void loadUrl(String url) {
        this.webView.loadUrl(url);
        if (this.hidden) {
            this.hidden = false;
            this.pendingRestore = false;
        }
    }

    /**
     * Acts only on a hidden tab whose flag under the tab index key is true. It then clears hidden
     * and pendingRestore, and loads the saved state only if the web view has no URL yet.
     */
    public void restoreState() {
        if (this.hidden) {
            if (this.sessionPrefs.getBoolean(PrefsHelper.startBuilder("").append(this.tabIndex).toString(), false)) {
                this.hidden = false;
                this.pendingRestore = false;
                if (this.webView.getUrl() == null) {
                    this.webView.restoreSavedState(this.tabIndex);
                    return;
                }
                return;
            }
            return;
        }
        Timber.d("Not visible");
    }

    /**
     * Does nothing without a web view, without a URL, or in private mode. Otherwise it stores
     * whether the tab counts as loaded under the tab index key, then writes the web view state; an
     * IOException is printed and not rethrown.
     */
    public void saveState() {
        boolean hasUrl;
        if (webView == null || webView.getUrl() == null) {
            hasUrl = false;
        } else {
            hasUrl = true;
        }
        if (hasUrl && !isPrivate()) {
            if (isLoaded()) {
                this.sessionPrefs.edit().putBoolean(PrefsHelper.startBuilder("").append(this.tabIndex).toString(), true).apply();
            } else {
                this.sessionPrefs.edit().putBoolean(PrefsHelper.startBuilder("").append(this.tabIndex).toString(), false).apply();
            }
            try {
                this.webView.writeSavedState(this.tabIndex);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The preference key joins "title" with tabIndex, so a title set before setTabIndex is stored
     * under the key built from -1.
     */
    public void setTitle(String title) {
        this.title = title;
        this.sessionPrefs.edit().putString(PrefsHelper.startBuilder("title").append(this.tabIndex).toString(), title).apply();
    }

    public void showWebView() {
        this.webView.setVisibility(View.VISIBLE);
    }

    public void unfocus() {
        this.webView.clearFocus();
        this.focused = false;
    }

    /**
     * pendingRestore is recomputed from whether the web view holds saved state for the new index.
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        this.pendingRestore = this.webView.hasSavedState(tabIndex);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.session, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        saveState();
        if (webView != null) {
            webView.onPause();
        }
        Timber.d("We saved it");
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * Runs only on first creation, when there is no saved bundle, and moves the web view into the
     * container. A view can have only one parent, so its old parent is emptied first, which also
     * removes any other children it held.
     */
    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        if (bundle == null) {
            this.contentContainer = view.findViewById(R.id.custon);
            this.contentContainer.removeAllViews();
            ViewGroup parent = (ViewGroup) this.webView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            this.contentContainer.addView(this.webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Leaves webView and both preference fields null. saveState, onPause and onResume check for a
     * null web view; the other methods need one of the other constructors to have run.
     */
    public BrowserSessionFragment() {
    }

    public void detachBrowser(MainBrowser mainBrowser) {
        this.webView.setBrowserController(null);
        this.webView.setListener(null);
        this.webView.setEventsListener(null);
    }

    /**
     * Marks the tab hidden as asked and posts no delayed setup. In private mode it turns cookies
     * off through the app-wide CookieManager, which affects every web view, and nothing here turns
     * them back on.
     */
    public BrowserSessionFragment(Activity activity, boolean hidden) {
        this.settingsPrefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        this.sessionPrefs = activity.getSharedPreferences("fileSize", Context.MODE_PRIVATE);
        this.webView = new CustomWebView(activity);
        this.hidden = hidden;
        if (isPrivate()) {
            CookieManager.getInstance().setAcceptCookie(false);
        }
    }
}
