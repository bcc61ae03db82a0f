package app.browser.download;

import android.view.MotionEvent;
import android.view.View;

import com.renlario.fast.web.browser.CustomView.CustomWebView;

public final class WebViewTouchListener implements View.OnTouchListener
{
  public final CustomWebView webView;

  public WebViewTouchListener(CustomWebView paramCustomWebView)
  {
    this.webView = paramCustomWebView;
  }

  /**
   * Every touch goes to the gesture detector; returning false lets the WebView still handle the
   * event itself.
   */
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    this.webView.gestureDetector.onTouchEvent(paramMotionEvent);
    return false;
  }
}
