/*
 * A WebViewClient for one CustomWebView that routes navigation, records visited pages and site
 * origins, prompts on SSL and safe-browsing events, and rebuilds a tab whose renderer died. Both
 * shouldOverrideUrlLoading overloads go through handleUrl. It reloads http(s) URLs in the view
 * with the view's request headers and hands other schemes to outside apps. Page callbacks reach
 * the browser activity through listener, cast to MainBrowser, and skip that work while it is null.
 * Unless the Private_br preference is on, onPageFinished opens historyStore, writes to its
 * recordDb and site_permissions tables, and closes its helper.
 */
package app.browser.web;

import app.browser.ToolbarRefreshTask;
import app.browser.database.BackupDatabase;
import app.browser.tabs.BrowserSessionFragment;
import app.browser.tabs.UrlHelper;
import app.log.AppLog;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.webkit.SafeBrowsingResponseCompat;
import androidx.webkit.WebViewClientCompat;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.App;
import com.renlario.fast.web.browser.CustomView.CustomWebView;
import com.renlario.fast.web.browser.MainBrowser;

import java.io.IOException;
import java.net.URISyntaxException;

import app.backup.BackupHelper;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;

public class WebClient extends WebViewClientCompat {
    public final CustomWebView webView;
    public final Context context;
    /**
     * Opened and closed once for each finished page in onPageFinished rather than held open.
     */
    public final BackupDatabase historyStore;
    public final SharedPreferences prefs;
    /**
     * Cast to MainBrowser wherever it is used; the callbacks that need it leave out that work
     * while it is null.
     */
    public BrowserSessionFragment.SessionListener listener;
    

    public WebClient(CustomWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        this.historyStore = new BackupDatabase(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    
    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponseCompat callback) {
        // The hit goes straight back to safety, without the default warning page, when
        // BackupHelper.isFeatureEnabled passes for SAFE_BROWSING_RESPONSE_BACK_TO_SAFETY and the
        // notify_me preference is off; the true argument asks for the hit to be reported.
        if (BackupHelper.isFeatureEnabled("SAFE_BROWSING_RESPONSE_BACK_TO_SAFETY") && !prefs.getBoolean("notify_me", true)) {
            callback.backToSafety(true);
        } else {
            try {

                // Exceptions from the default handling are printed and swallowed.
                super.onSafeBrowsingHit(view, request, threatType, callback);
    
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    

    /**
     * Returns whether this code takes over the navigation. URLs starting with "http" are reloaded
     * in wv with webView's request headers, and the result is true. For any other URL a plain
     * ACTION_VIEW is tried first. Only if nothing resolves it do the intent:, mailto:, whatsapp:
     * and tel: branches run. The only false result comes from an intent: URI that cannot be
     * parsed.
     */
    public final boolean handleUrl(WebView wv, Uri uri) {
        AppLog.d("Uri =" + uri);
        String url = uri.toString();
        // Any scheme beginning with "http", https included, takes the in-view branch at the
        // bottom.
        if (!url.startsWith("http")) {
            Uri parsedUri = Uri.parse(url);
            PackageManager pm = context.getPackageManager();
            {
                Intent send = new Intent(Intent.ACTION_VIEW).setData(parsedUri);
                if (send.resolveActivity(pm) != null) {
                    context.startActivity(send);
                } else if (url.startsWith("intent:")) {
                    Intent intent = null;
                    try {
                        // The parsed intent gets the browsable category and loses its explicit
                        // component and selector, so only activities that accept browsable intents
                        // can match it.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(context, "Error parsing intent", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // When no app handles the intent, a network browser_fallback_url extra
                            // is loaded in the view. Failing that, the store page for the intent's
                            // package opens if some app handles market: links.
                            String fallback = intent.getStringExtra("browser_fallback_url");
                            if (fallback != null && URLUtil.isNetworkUrl(fallback)) {
                                wv.loadUrl(fallback);
                            } else {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW)
                                        .setData(Uri.parse("market://details?id=" + intent.getPackage()));
                                if (marketIntent.resolveActivity(pm) != null) {
                                    context.startActivity(marketIntent);
                                }
                            }
                        }
                        // True even when nothing was opened, so the WebView never loads an intent:
                        // URL itself.
                        return true;
                    } catch (URISyntaxException e) {
                        return false;
                    }
                } else if (url.startsWith("mailto:")) {
                    final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        context.startActivity(emailIntent);
                    } catch (Exception e) {
                        Toast.makeText(context, "Email not found", Toast.LENGTH_SHORT).show();
                    }
                } else if (url.startsWith("whatsapp:")) {
                    try {
                        final Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                        whatsappIntent.setData(Uri.parse(url));
                        context.startActivity(whatsappIntent);
                    } catch (Exception e) {
                        Toast.makeText(context, "Whatsapp not found", Toast.LENGTH_SHORT).show();
                    }
                }else if (url.startsWith("tel:")) {
                    try {
                        final Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(callIntent);
                    } catch (Exception e) {
                        Toast.makeText(context, "Phone not found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Other schemes with no handling app are consumed without any message.
                    return true;
                }
            }
        } else {
            wv.loadUrl(url, webView.getRequestHeaders());
            return true;
        }
        return true;
    }

    @Override
    public void doUpdateVisitedHistory(WebView wv, String url, boolean isReload) {
        super.doUpdateVisitedHistory(wv, url, isReload);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // On every resource load with wide viewport on and a view narrower than 1300 px, the
        // page's viewport meta is rewritten to a width of 1200px.
        if (view.getSettings().getUseWideViewPort() && view.getWidth() < 1300) {
            view.evaluateJavascript("document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=1200px');",
                    null);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        Log.d("Client", "VISIBLE");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // autoRestore copies loaded, which onReceivedError sets to true, and then loaded is
        // cleared for the next page. So autoRestore is true after a load that reported an error.
        if (listener != null) {
            ((MainBrowser) listener).currentTab.autoRestore = ((MainBrowser) listener).currentTab.loaded;
            ((MainBrowser) listener).updateSecurityIcon(url);
            ((MainBrowser) listener).currentTab.loaded=false;
            Log.d("MainBrowser", "onFinished called");
        }

        // History and origins are written only while the Private_br preference is off.
        if (!prefs.getBoolean("Private_br", false)) {
            historyStore.open(true);
            String title = view.getTitle();
            // Look up whether this URL is already in the history table
            boolean isRecord;
            Cursor recordCursor;
            // The assignment inside the condition runs the query only for a non-blank URL; a null
            // or blank URL counts as not yet recorded.
            if (url != null && !url.trim().isEmpty() && (recordCursor = historyStore.database.query("recordDb",
                    new String[]{"URL"}, "URL=?", new String[]{url.trim()}, null, null, null)) != null) {
                isRecord = recordCursor.moveToFirst();
                recordCursor.close();
            } else {
                isRecord = false;
            }
            // A known URL first has its time updated through updateTime. In both branches, a row
            // with URL, title and the current time is inserted only when the URL and title are
            // both non-blank, so untitled pages add no row.
            if (isRecord) {
                historyStore.updateTime(url);
                long currentTimeMillis = System.currentTimeMillis();
                if (url != null && !url.trim().isEmpty() && title != null && !title.trim().isEmpty()
                        && currentTimeMillis >= 0L) {
                    ContentValues values = new ContentValues();
                    values.put("URL", url);
                    values.put("title", title);
                    values.put("time", currentTimeMillis);
                    historyStore.database.insert("recordDb", null, values);
                }
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                if (url != null && !url.trim().isEmpty() && title != null && !title.trim().isEmpty()
                        && currentTimeMillis >= 0L) {
                    ContentValues values = new ContentValues();
                    values.put("URL", url);
                    values.put("title", title);
                    values.put("time", currentTimeMillis);
                    historyStore.database.insert("recordDb", null, values);
                }
            }
            // Each origin is looked up in site_permissions by its trimmed text and inserted when
            // no row matches; an empty origin is never inserted.
            String origin = UrlHelper.getOrigin(url);
            boolean siteExists = false;
            if (!origin.trim().isEmpty()) {
                Cursor siteCursor = historyStore.database.query("site_permissions", new String[]{"origins"},
                        "origins=?", new String[]{origin.trim()}, null, null, null);
                if (siteCursor != null) {
                    siteExists = siteCursor.moveToFirst();
                    siteCursor.close();
                }
            }
            if (!siteExists) {
                if (!origin.isEmpty()) {
                    ContentValues values = new ContentValues();
                    values.put("origins", origin);
                    historyStore.database.insert("site_permissions", null, values);
                }
            } else {
                Log.d("Client", "Already exist!");
            }
            // Ends the open(true) above, so each finished page opens and closes the store once.
            historyStore.helper.close();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (listener != null) {
            // While the bookmark list is still showing, a page start hides it along with the
            // spacer, QR and menu buttons. It shows the security indicator, swipe layout, current
            // tab's web view, new-window bar and search field.
            if (((MainBrowser) listener).bookmarkList.getVisibility() == View.VISIBLE) {
                ((MainBrowser) listener).spacer.setVisibility(View.GONE);
                ((MainBrowser) listener).qrButton.setVisibility(View.GONE);
                ((MainBrowser) listener).menuButton.setVisibility(View.GONE);
                ((MainBrowser) listener).securityIndicator.setVisibility(View.VISIBLE);
                ((MainBrowser) listener).swipeLayout.setVisibility(View.VISIBLE);
                ((MainBrowser) listener).currentTab.showWebView();
                ((MainBrowser) listener).bookmarkList.setVisibility(View.GONE);
                ((MainBrowser) listener).showNewWindowBar();
                ((MainBrowser) listener).searchText.setVisibility(View.VISIBLE);
            }

            // A ToolbarRefreshTask runs 150 ms later on a Handler bound to the calling thread's
            // looper.
            new Handler().postDelayed(new ToolbarRefreshTask((MainBrowser) listener), 150);

        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Hides the current tab's web view and sets loaded, which onPageFinished later copies into
        // autoRestore.
        if (listener != null) {
            view.getUrl();
            ((MainBrowser) listener).currentTab.webView.setVisibility(View.INVISIBLE);
            ((MainBrowser) listener).currentTab.loaded=true;
            Log.d("MainBrowser", "onError called");
        }
    }


    /**
     * HTTP error responses get no handling and no call to the default implementation.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // With the ssl preference off, the default handling runs, which cancels the load; with it
        // on, the user chooses in a dialog.
        boolean loadSSL = prefs.getBoolean("ssl", false);
        if (loadSSL) {
            String message = "";
            // Only the primary error picks the text, and any unlisted code gets the generic one.
            // For example, SSL_EXPIRED shows "Certificate has expired." followed by " - " and the
            // dialog_content_ssl_error string.
            switch (error.getPrimaryError()) {
                case SslError.SSL_DATE_INVALID:
                    message = "\"Certificate date is invalid.\"";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "\"Certificate has expired.\"";
                    break;
                case SslError.SSL_INVALID:
                    message = "\"Certificate is invalid.\"";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "\"Certificate is not yet valid.\"";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "\"Certificate authority is not trusted.\"";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "\"Certificate Hostname mismatch.\"";
                    break;
                default:
                    message = "\"SSL Certificate error.\"";
                    break;
            }
            message += " - " + context.getString(R.string.dialog_content_ssl_error);

            final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);

            View dialogView = View.inflate(context, R.layout.custom_alert, null);


            Button okButton = dialogView.findViewById(R.id.button_ok);
            Button cancelButton = dialogView.findViewById(R.id.button_cancel);
            // The layout's cancel button is relabelled "Proceed anyway" and calls
            // handler.proceed(), while its ok button is relabelled "cancel" and calls
            // handler.cancel(); each dismisses the dialog first.
            cancelButton.setText("Proceed anyway");
            okButton.setText("cancel");

            TextView titleView = dialogView.findViewById(R.id.title_view);
            TextView messageView = dialogView.findViewById(R.id.message_view);

            titleView.setText("SslError Message");
            messageView.setText(message);
            alert.setView(dialogView);


            final android.app.AlertDialog dialog = alert.create();


            // Window attributes are set after create(), since the builder itself has no window.
            dialog.getWindow().getAttributes().windowAnimations = R.style.popupAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    handler.cancel();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    handler.proceed();
                }
            });
            dialog.show();
        } else {
            super.onReceivedSslError(webView, handler, error);
        }
    }

    /**
     * Replaces the tab whose renderer died with a new session in the same list slot. It returns
     * true, which tells the WebView the crash was handled so the app process is not killed. The
     * tab is found by this client's webView: a match in App.pendingSubscriptions marks it private,
     * and otherwise it is looked up in App.subscriptions. If its view still has a URL, isLoaded()
     * is stored in sessionPrefs under the tab index and the view's state is written, so the
     * replacement can restore both.
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (listener != null) {
            MainBrowser browser = (MainBrowser) context;

            // The tab that lost its renderer is the one showing this client's web view.
            final boolean privateTab = tabPosition(App.pendingSubscriptions) != -1;
            final int positionToReplace = tabPosition(privateTab ? App.pendingSubscriptions : App.subscriptions);
            final BrowserSessionFragment currentSession;
            if (privateTab) {
                currentSession = App.pendingSubscriptions.get(positionToReplace);
            } else {
                currentSession = App.subscriptions.get(positionToReplace);
            }
            WebView webView = currentSession.webView;
            boolean savedWeb = true;
            if (webView == null || webView.getUrl() == null) {
                savedWeb = false;
            }

            if (savedWeb) {
                if (currentSession.isLoaded()) {
                    currentSession.sessionPrefs.edit().putBoolean("" + currentSession.tabIndex, true).apply();
                } else {
                    currentSession.sessionPrefs.edit().putBoolean("" + currentSession.tabIndex, false).apply();
                }

                try {
                    currentSession.webView.writeSavedState(currentSession.tabIndex);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            final CustomWebView currentWebView = currentSession.webView;
            // The dead view is detached from its listener and session and destroyed before the
            // replacement is built.
            currentWebView.setListener(null);

            currentSession.detachBrowser(null);
            currentWebView.destroy();

            // The replacement gets the adblock provider and the activity as controller, listener
            // and events listener. It takes over the old tab index so that state saved under that
            // index lines up.
            final BrowserSessionFragment newSession = new BrowserSessionFragment(browser, true);



            newSession.webView.setProvider(AdblockHelper.get().getProvider());
            newSession.webView.setBrowserController(browser);
            newSession.webView.setListener(browser);
            newSession.webView.setEventsListener(browser);
            newSession.setTabIndex(currentSession.tabIndex);
            if (privateTab) {
                App.pendingSubscriptions.set(positionToReplace, newSession);
            } else {
                App.subscriptions.set(positionToReplace, newSession);
            }

            // The activity switches to the replacement only when the crashed tab was its current
            // tab.
            if (currentSession == browser.currentTab) {
                ((MainBrowser) listener).switchToTab(newSession);
            }

            // Every replacement restores its session state; private tabs also reload the web view
            // state written by writeSavedState above.
            newSession.restoreState();

            if (privateTab) {
                newSession.webView.restoreSavedState(newSession.tabIndex);
            }
            AppLog.i("Render Process is gone!");
        }
        return true;
    }

    /** Where the tab showing this client's web view stands in tabs, or -1. */
    private int tabPosition(java.util.List<BrowserSessionFragment> tabs) {
        // Compares by reference, so only the very view attached to this client matches.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).webView == webView) return i;
        }
        return -1;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView wv, String url) {
        return handleUrl(wv, Uri.parse(url));
    }

    /**
     * From API 24 the WebView calls this request form; both overloads reach the same result
     * through handleUrl.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView wv, WebResourceRequest request) {
        return handleUrl(wv, request.getUrl());
    }
}
