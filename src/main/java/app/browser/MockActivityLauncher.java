/*
 * Click handler that opens MockActivity from the browser, then applies the shared activity
 * animation to that transition.
 */
package app.browser;

import android.content.Intent;
import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.MockActivity;

public final class MockActivityLauncher implements View.OnClickListener
{
	public final MainBrowser browser;

	public MockActivityLauncher(MainBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public final void onClick(View view)
	{
		browser.startActivity(new Intent(browser, MockActivity.class));
		BaseThemedActivity.applyActivityAnimation(browser);
	}
}
