package app.browser.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.download.model.TextFlag;

import com.renlario.fast.web.browser.MainBrowser;

/** Long-click listener that enters selection mode and flags all items. */
public final class SiteDataLongClickListener implements View.OnLongClickListener {
	public final HomeAdapter adapter;

	public final HomeAdapter.HomeHolder holder;

	public SiteDataLongClickListener(HomeAdapter adapter, HomeAdapter.HomeHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final boolean onLongClick(final View view) {
		final HomeAdapter homeAdapter = adapter;
		final RecyclerView.ViewHolder holder = this.holder;
		// The adapter's listener must be a MainBrowser, since it is cast to one to enter selection
		// mode.
		final var listener = homeAdapter.listener;
		final var textFlag = homeAdapter.items.get(holder.e());
		holder.e();
		((MainBrowser) listener).selectionMode = true;
		// Every item is flagged, not only the one pressed.
		for (int i = 0; i < homeAdapter.items.size(); ++i) {
			final TextFlag item = homeAdapter.items.get(i);
			item.flagged = true;
		}
		homeAdapter.a_5.b();
		// Returning true consumes the long press so no click follows it.
		return true;
	}
}
