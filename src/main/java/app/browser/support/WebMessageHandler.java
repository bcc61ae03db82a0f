/*
 * Handles the message that requestFocusNodeHref fills after a long press, and opens the browser's
 * link menu. It first refreshes the browser's stored hit-test result from the current tab. It then
 * uses the message's "url" if present; otherwise it uses the hit result's extra, but only for
 * image or anchor hits.
 */
package app.browser.support;

import app.browser.tabs.BrowserSessionFragment;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.renlario.fast.web.browser.CustomView.CustomWebView;
import com.renlario.fast.web.browser.MainBrowser;

public class WebMessageHandler extends Handler {
    public final CustomWebView webView;

    public WebMessageHandler(CustomWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        BrowserSessionFragment.SessionListener sessionListener = this.webView.getBrowserController();
        String url = msg.getData().getString("url");

        MainBrowser browser = (MainBrowser) sessionListener;

        // The hit result is read from the current tab's web view, which may differ from this
        // handler's webView, and is stored before showLinkMenu runs.
        browser.hitResult = browser.currentTab.webView.getHitTestResult();
        if (url != null) {
            browser.showLinkMenu(url);
        } else if (browser.hitResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || browser.hitResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                || browser.hitResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            browser.showLinkMenu(browser.hitResult.getExtra());
        }
    }
}
