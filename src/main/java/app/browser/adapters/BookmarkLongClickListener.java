/*
 * Starts bookmark selection on a long press if nothing is selected yet. It switches the activity
 * into selection mode, toggles and redraws the pressed row, and records that row's bookmark in the
 * activity's shared selection state.
 */
package app.browser.adapters;

import android.view.View;

import app.browser.ActivityHolder;

import com.renlario.fast.web.browser.MockActivity;

public class BookmarkLongClickListener implements View.OnLongClickListener {

	public final BookmarkAdapter owner;

	public final BookmarkAdapter.BookmarkViewHolder holder;

	public final int position;

	public BookmarkLongClickListener(BookmarkAdapter adapter,
	BookmarkAdapter.BookmarkViewHolder holder,
	int position) {
		this.owner = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		// Once any row is selected, further long presses are consumed without changing the
		// selection.
		if (owner.getSelectedCount() != 0) {
			return true;
		}

		var listener = owner.selected;
		// The adapter's selected listener must be an ActivityHolder, or this cast throws.
		ActivityHolder activityHolder = (ActivityHolder)listener;
		activityHolder.activity.selectionMode = true;
		MockActivity.toggleSelection(activityHolder.activity, position);
		activityHolder.activity.adapter.updateSelectionState(holder, position);

		// bookmark selection

		activityHolder.activity.selectedUrls.add(activityHolder.activity.bookmarks.get(position).second);
		// Besides its second element added above, the whole bookmark entry at the same position is
		// kept as the current one.
		activityHolder.activity.currentBookmark = activityHolder.activity.bookmarks.get(position);

		return true;
	}
}
