/*
 * Passes each touch on the web view to its gesture detector and returns false, so the event is not
 * consumed and the view's own touch handling still runs.
 */
package app.browser.download;

import android.view.MotionEvent;
import android.view.View;

import com.renlario.fast.web.browser.CustomView.CustomWebView;

public final class WebViewTouchListener implements View.OnTouchListener
{
  public final CustomWebView webView;

  public WebViewTouchListener(CustomWebView webView)
  {
    this.webView = webView;
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    this.webView.gestureDetector.onTouchEvent(event);
    return false;
  }
}
