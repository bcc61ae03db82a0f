package com.renlario.fast.web.browser.CustomView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.browser.download.TabStateLoader;
import app.browser.download.WebViewTouchListener;
import app.browser.support.BrowserGestureListener;
import app.browser.support.Marker;
import app.browser.support.WebMessageHandler;
import app.browser.tabs.BrowserSessionFragment;
import app.browser.web.BrowserChromeClient;
import app.browser.web.DownloadHandler;
import app.browser.web.WebClient;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/**
 * The web view of one tab. It installs the browser's clients (page loading, progress, prompts,
 * downloads, gestures) and keeps the tab's state in the private file "tab" + id, as the marker
 * 123456789 followed by key / value pairs, which TabStateLoader reads back.
 */
public class CustomWebView extends AdblockWebView {

    public static final int STATE_MARKER = 123456789;

    /** State read by TabStateLoader, restored once by TabRestoreCallback. */
    public Bundle pendingState;
    public GestureDetector gestureDetector;
    public Handler messageHandler;

    public final WebClient webClient;
    public final BrowserChromeClient chromeClient;
    public final DownloadHandler downloadHandler;
    public final Map<String, String> requestHeaders = new HashMap<>();
    public final String mobileUserAgent;
    public BrowserSessionFragment.SessionListener browserController;
    public int progress;
    public boolean alive = true;

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public CustomWebView(Activity activity) {
        super(activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setTextZoom(Integer.parseInt(prefs.getString("textsize", "100")));
        mobileUserAgent = settings.getUserAgentString();
        setDesktopMode(prefs.getBoolean("desktop mode", false));

        webClient = new WebClient(this, activity);
        setWebViewClient(webClient);
        chromeClient = new BrowserChromeClient(activity, null, this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress = newProgress;
                super.onProgressChanged(view, newProgress);
            }
        };
        setWebChromeClient(chromeClient);
        downloadHandler = new DownloadHandler(activity);
        setDownloadListener(downloadHandler);
        messageHandler = new WebMessageHandler(this);
        gestureDetector = new GestureDetector(activity, new BrowserGestureListener(this));
        setOnTouchListener(new WebViewTouchListener(this));
    }

    /**
     * The browser gets the page, progress and prompt callbacks of this view. Detaching (null) keeps
     * the page client's browser, which recovers the tab when the renderer is gone.
     */
    public void setBrowserController(BrowserSessionFragment.SessionListener controller) {
        this.browserController = controller;
        if (controller != null) {
            webClient.listener = controller;
        }
        chromeClient.host = controller;
    }

    public BrowserSessionFragment.SessionListener getBrowserController() {
        return browserController;
    }

    /** The browser that takes this view's downloads. */
    public void setListener(Marker listener) {
        downloadHandler.browser = listener;
    }

    /** Whether the current page has finished loading. */
    public boolean isLoaded() {
        return progress >= 100;
    }

    /** Hiding the toolbar on a fling only makes sense on a page that scrolls. */
    public boolean allowsToolbarHiding() {
        return canScrollVertically(1) || canScrollVertically(-1);
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public boolean isAlive() {
        return alive;
    }

    @Override
    public void destroy() {
        alive = false;
        super.destroy();
    }

    /** Desktop mode asks for the desktop version of pages and lays them out wide. */
    public void setDesktopMode(boolean desktop) {
        WebSettings settings = getSettings();
        String agent = mobileUserAgent;
        if (desktop && agent != null) {
            agent = agent.replaceAll("\\(Linux; Android[^)]*\\)", "(X11; Linux x86_64)").replace(" Mobile", "");
        }
        settings.setUserAgentString(agent);
        settings.setUseWideViewPort(desktop);
        settings.setLoadWithOverviewMode(desktop);
    }

    /** Writes this view's state into the file "tab" + id. */
    public void writeSavedState(int tabIndex) throws IOException {
        Bundle state = new Bundle();
        saveState(state);
        try (ObjectOutputStream out = new ObjectOutputStream(getContext().openFileOutput("tab" + tabIndex, 0))) {
            out.writeObject(STATE_MARKER);
            for (String key : state.keySet()) {
                Object value = state.get(key);
                if (value instanceof Serializable) {
                    out.writeObject(key);
                    out.writeObject(value);
                }
            }
        }
    }

    public boolean hasSavedState(int tabIndex) {
        return getContext().getFileStreamPath("tab" + tabIndex).exists();
    }

    /** Reads the file "tab" + id off the main thread and restores it on the main thread. */
    public void restoreSavedState(int tabIndex) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new TabStateLoader(this, tabIndex, new Handler(Looper.getMainLooper())));
        executor.shutdown();
    }

    /** Forgets whether the tab had a loaded page; its state file stays for "recently closed". */
    public void clearTabData(int tabIndex) {
        getContext().getSharedPreferences("fileSize", Context.MODE_PRIVATE).edit().remove(String.valueOf(tabIndex)).apply();
    }
}
