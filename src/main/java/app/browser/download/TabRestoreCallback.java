/*
 * Runs on the handler's thread after TabStateLoader and applies any loaded tab state to the web
 * view with restoreState. It then clears pendingState, so the same state is not applied twice.
 */
package app.browser.download;

import android.os.Bundle;

import app.log.AppLog;

import com.renlario.fast.web.browser.CustomView.CustomWebView;

public final class TabRestoreCallback implements Runnable {
  public TabRestoreCallback(CustomWebView webView) {
    this.webView = webView;
  }

  @Override
  public void run() {
    AppLog.log("Finished executing");
    Bundle bundle = webView.pendingState;
    if (bundle != null)
      webView.restoreState(bundle);
    webView.pendingState = null;
  }

  public final CustomWebView webView;
}
