/*
 * Turns touch gestures on a custom web view into browser actions. A long press asks the web view
 * for the href under the finger, and a fast vertical fling collapses or expands the app bar. The
 * longPressEnabled flag is set back to true whenever a press is shown and cleared by a double-tap
 * event, so a long press that arrives after a double tap and before the next shown press is
 * ignored.
 */
package app.browser.support;

import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.renlario.fast.web.browser.CustomView.CustomWebView;
import com.renlario.fast.web.browser.MainBrowser;

import app.log.AppLog;

public class BrowserGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final CustomWebView webView;

    public boolean longPressEnabled = true;

    public BrowserGestureListener(CustomWebView webView) {
        this.webView = webView;
    }

    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    public void onShowPress(MotionEvent e) {
        this.longPressEnabled = true;
    }

    public void onLongPress(MotionEvent e) {
        if (this.longPressEnabled) {
            // The handler receives the focused node's href
            Message message = webView.messageHandler.obtainMessage();
            if (message != null) {
                message.setTarget(webView.messageHandler);
            }
            // requestFocusNodeHref fills the message's data bundle, including the "url" key that
            // WebMessageHandler reads, and then sends it to its target.
            webView.requestFocusNodeHref(message);
        }
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        MainBrowser mainBrowser = (MainBrowser) webView.getBrowserController();
        AppLog.log(" X = " + velocityX + " and Y = " + velocityY);
        // While the toolbar is locked, flings are ignored; returning false leaves the event
        // unconsumed.
        if (mainBrowser.toolbarLocked) {
            return false;
        }
        // Acts only when the "hide toolbar" preference (default true) is on and the current tab's
        // web view allows hiding.
        if (mainBrowser.prefs.getBoolean("hide toolbar", true) && mainBrowser.currentTab.webView.allowsToolbarHiding()) {
            // The threshold is 1200 on vertical velocity: an upward fling of -1500 collapses a
            // visible bar, a downward fling of 1500 expands a hidden one, and slower flings change
            // nothing.
            if (velocityY < -1200.00f && !mainBrowser.toolbarHidden) {
                mainBrowser.appBar.setExpanded(false, true);
            } else {
                if (velocityY > 1200.00f && mainBrowser.toolbarHidden) {
                    mainBrowser.appBar.setExpanded(true, true);
                }
            }
        }
        return false;
    }


    public boolean onDoubleTapEvent(MotionEvent event) {
        this.longPressEnabled = false;

        return false;
    }
}
