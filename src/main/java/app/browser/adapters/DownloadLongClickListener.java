/*
 * Handles a long press on a download row's options button by asking the host DownloadActivity,
 * taken from the adapter's callback, to show its menu for the item at the position captured at
 * bind time.
 */
package app.browser.adapters;

import android.view.View;

import com.renlario.fast.web.browser.utils.DownloadActivity;

public class DownloadLongClickListener implements View.OnLongClickListener
{
	public final DownloadAdapter adapter;
	public final int position;

	public DownloadLongClickListener(DownloadAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v)
	{
		((DownloadActivity) adapter.callback).showDownloadMenu(v, position,adapter.items.get(position));
		// Returning true marks the long press as consumed, so Android does not also deliver a
		// normal click for the same gesture.
		return true;
	}
}
