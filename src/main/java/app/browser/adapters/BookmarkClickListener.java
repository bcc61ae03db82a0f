/*
 * Handles a tap on a bookmark row in one of two modes, chosen by the activity adapter's selected
 * count. While any row is selected, the tap toggles this row's selection and adds or removes its
 * URL (the pair's second value) in activity.selectedUrls. Otherwise it opens that URL in
 * MainBrowser and finishes the bookmark activity. The adapter's selected field must hold an
 * ActivityHolder, since it is cast to one.
 */
package app.browser.adapters;

import android.content.Intent;
import android.view.View;

import app.browser.ActivityHolder;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.MockActivity;

public class BookmarkClickListener implements View.OnClickListener {

	public final BookmarkAdapter owner;
	public final BookmarkAdapter.BookmarkViewHolder holder;

	public final int position;

	public BookmarkClickListener(BookmarkAdapter adapter,
	BookmarkAdapter.BookmarkViewHolder holder,
	int position) {
		this.owner = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		var listener = owner.selected;
		// A null selected field means no activity is attached, so the tap is ignored.
		if (listener == null) return;

		ActivityHolder activityHolder = (ActivityHolder) listener;
		var activity = activityHolder.activity;
		int count = activity.adapter.getSelectedCount();
		if (count > 0) {
			// In selection mode, toggle selection
			MockActivity.toggleSelection(activity, position);
			activity.adapter.updateSelectionState(holder, position);
			if(activity.selectedUrls.contains(activity.bookmarks.get(position).second)) {
				activity.selectedUrls.remove(activity.bookmarks.get(position).second);// Deselect it
			} else {
				activity.selectedUrls.add(activity.bookmarks.get(position).second); // Select it
			}
		} else {
			// Normal mode: open the entry in the browser
			var intent = new Intent(activity, MainBrowser.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// MainBrowser receives the "hist" action with the URL in EXTRA_TEXT.
			intent.setAction("hist");
			intent.putExtra(Intent.EXTRA_TEXT, activity.bookmarks.get(position).second);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
