/*
 * Callback that logs whether Safe Browsing started, using the Boolean it receives. INSTANCE is a
 * shared instance for callers.
 */
package app.browser;

import android.webkit.ValueCallback;

import app.log.AppLog;

public final class SafeBrowsingCallback implements ValueCallback
{
	@Override
	public final void onReceiveValue(Object value)
	{
		Boolean started = (Boolean) value;

		if (started)
		{
			AppLog.log("safe browsing started");
		}
		else
		{
			AppLog.log("safe browsing failed to init");
		}
	}
	public static final SafeBrowsingCallback INSTANCE = new SafeBrowsingCallback();
}
