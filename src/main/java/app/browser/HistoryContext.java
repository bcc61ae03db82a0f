/*
 * Adapter callback that only holds the history activity, so the toggle tasks can reach its
 * adapter, items and selection state.
 */
package app.browser;

import com.renlario.fast.web.browser.HistoryActivity;

import app.browser.adapters.HistoryAdapter;

public class HistoryContext implements HistoryAdapter.Callback
{

	public final HistoryActivity activity;
	
	public HistoryContext(HistoryActivity activity)
	{
		this.activity = activity;
	}
}
