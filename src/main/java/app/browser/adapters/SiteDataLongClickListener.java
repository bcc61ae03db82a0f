package app.browser.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.download.model.TextFlag;

import com.renlario.fast.web.browser.MainBrowser;

/** Long-click listener that enters selection mode and flags all items. */
public final class SiteDataLongClickListener implements View.OnLongClickListener {
	public final SearchHistoryAdapter adapter;

	public final SearchHistoryAdapter.SearchHolder holder;

	public SiteDataLongClickListener(SearchHistoryAdapter adapter, SearchHistoryAdapter.SearchHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final boolean onLongClick(final View view) {
		final SearchHistoryAdapter homeAdapter = adapter;
		final RecyclerView.ViewHolder holder = this.holder;
		// The adapter's listener must be a MainBrowser, since it is cast to one to enter selection
		// mode.
		final var listener = homeAdapter.listener;
		final var textFlag = homeAdapter.items.get(holder.getAdapterPosition());
		holder.getAdapterPosition();
		((MainBrowser) listener).selectionMode = true;
		// Every item is flagged, not only the one pressed.
		for (int i = 0; i < homeAdapter.items.size(); ++i) {
			final TextFlag item = homeAdapter.items.get(i);
			item.flagged = true;
		}
		homeAdapter.notifyDataSetChanged();
		// Returning true consumes the long press so no click follows it.
		return true;
	}
}
