package app.browser.adapters;

import android.view.View;

import app.browser.ActivityHolder;

import com.renlario.fast.web.browser.MockActivity;

public class HistoryLongClickListener implements View.OnLongClickListener {

	public final BookmarkAdapter owner;

	public final BookmarkAdapter.BookmarkViewHolder holder;

	public final int position;

	public HistoryLongClickListener(BookmarkAdapter adapter,
	BookmarkAdapter.BookmarkViewHolder holder,
	int position) {
		this.owner = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press during an active selection is consumed and does nothing.
		if (owner.getSelectedCount() != 0) {
			return true;
		}

		  var listener = owner.selected;
			var record = owner.items.get(position);
			 int pos = position;
			ActivityHolder n = (ActivityHolder)listener;
			// Starts selection with this entry: marks it, adds its URL and remembers it as
			// currentBookmark.
			n.activity.selectionMode = true;
			MockActivity.toggleSelection(n.activity, pos);
			n.activity.adapter.updateSelectionState(holder, pos);

			// bookmark selection

			n.activity.selectedUrls.add(n.activity.bookmarks.get(pos).second);
			n.activity.currentBookmark = n.activity.bookmarks.get(pos);
				
			return true;
	}
}
