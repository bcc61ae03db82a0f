/*
 * Stand-in for libadblockplus-android's AdblockWebView (see AdblockEngine): a WebView that asks
 * the engine about every sub-resource request, answers a blocked one with an empty response and
 * tells its EventsListener. The WebViewClient the app sets is wrapped, so it still gets every
 * callback.
 */
package org.adblockplus.libadblockplus.android.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

public class AdblockWebView extends WebView {

    public interface EventsListener {
        void onResourceLoadingBlocked(String requestUrl);

        void onResourceLoadingAllowlisted(String requestUrl);
    }

    private volatile AdblockEngineProvider provider;
    private volatile EventsListener eventsListener;
    private volatile String pageUrl;

    public AdblockWebView(Context context) {
        super(context);
    }

    public void setProvider(AdblockEngineProvider provider) {
        this.provider = provider;
    }

    public void setEventsListener(EventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new AdblockWebViewClient(client));
    }

    /** Answers a blocked sub-resource request with an empty response; null lets it load. */
    WebResourceResponse filter(WebResourceRequest request) {
        // Only sub-resource requests are filtered in this stub; the real AdblockWebView also hides
        // page elements with element hiding rules, which are never applied here.
        AdblockEngineProvider current = provider;
        AdblockEngine engine = current == null ? null : current.getEngine();
        if (engine == null || request.isForMainFrame()) {
            return null;
        }
        String url = request.getUrl().toString();
        EventsListener listener = eventsListener;
        if (engine.isBlocked(url, pageUrl)) {
            if (listener != null) {
                listener.onResourceLoadingBlocked(url);
            }
            return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
        }
        if (listener != null && engine.isAllowlisted(pageUrl)) {
            listener.onResourceLoadingAllowlisted(url);
        }
        return null;
    }

    /** Filters requests, then hands every callback to the app's client. */
    private class AdblockWebViewClient extends WebViewClient {
        private final WebViewClient client;

        AdblockWebViewClient(WebViewClient client) {
            this.client = client == null ? new WebViewClient() : client;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = filter(request);
            return response != null ? response : client.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageUrl = url;
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            client.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            client.onLoadResource(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            client.onPageCommitVisible(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            client.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            client.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            client.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            client.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return client.onRenderProcessGone(view, detail);
        }

        @Override
        public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
            client.onSafeBrowsingHit(view, request, threatType, callback);
        }
    }
}
