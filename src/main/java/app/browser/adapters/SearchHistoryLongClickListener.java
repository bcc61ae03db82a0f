/*
 * Long-pressing any row puts the MainBrowser behind the adapter's listener into selection mode,
 * flags every item and then rebinds every row.
 */
package app.browser.adapters;

import android.view.View;

import app.download.model.TextFlag;

import com.renlario.fast.web.browser.MainBrowser;

/** Long-click listener that enters selection mode and flags all items. */
public final class SearchHistoryLongClickListener implements View.OnLongClickListener {
	public final SearchHistoryAdapter adapter;

	public final SearchHistoryAdapter.SearchHolder holder;

	public SearchHistoryLongClickListener(SearchHistoryAdapter adapter, SearchHistoryAdapter.SearchHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final boolean onLongClick(final View view) {
		final var listener = adapter.listener;
		((MainBrowser) listener).selectionMode = true;
		for (int i = 0; i < adapter.items.size(); ++i) {
			final TextFlag item = adapter.items.get(i);
			item.flagged = true;
		}
		adapter.notifyDataSetChanged();
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
