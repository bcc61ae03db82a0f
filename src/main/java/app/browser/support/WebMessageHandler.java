package app.browser.support;

import app.browser.tabs.BrowserSessionFragment;

import android.os.Handler;
import android.os.Message;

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
        // Holds the focused node's href that requestFocusNodeHref puts under "url". It may be
        // null.
        String str = msg.getData().getString("url");

        // Throws ClassCastException if the controller is not a MainBrowser.
        MainBrowser main = (MainBrowser) sessionListener;

        // The hit test comes from the active tab's web view, not from this handler's view.
        main.hitResult = main.currentTab.webView.getHitTestResult();
        if (str != null) {
            main.showLinkMenu(str);
        } else if (main.hitResult.getType() == 5
                || main.hitResult.getType() == 8
                || main.hitResult.getType() == 7) {
            main.showLinkMenu(main.hitResult.getExtra());
        }
    }
}
