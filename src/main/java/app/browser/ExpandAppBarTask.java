package app.browser;

import com.renlario.fast.web.browser.MainBrowser;

/**
 * Wraps the appBar.setExpanded(true, true) call in a Runnable so it can be posted to run later.
 */
public class ExpandAppBarTask implements Runnable {
  public ExpandAppBarTask(MainBrowser browser) {
  this.browser = browser;
}
  @Override
  public void run()
  {
    browser.appBar.setExpanded(true, true);
  }

  public final MainBrowser browser;
}
