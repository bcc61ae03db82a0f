package app.browser;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Wraps the appBar.e(true, true, true) call in a Runnable so it can be posted to run later.
 */
public class DelayedRefreshTask implements Runnable {
  public DelayedRefreshTask(MainBrowser browser) {
  this.browser = browser;
}
  @Override
  public void run()
  {
    browser.appBar.e(true, true, true);
  }

  public final MainBrowser browser;
}
