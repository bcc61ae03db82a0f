/*
 * Shows the bookmark options popup for one row, built from R.menu.pop_up_menu, with a
 * BookmarkMenuListener that receives the holder, the position and the item. The popup is
 * suppressed while any bookmark is selected, which matches the selection mode of row taps.
 */
package app.browser.adapters;

import android.view.View;

import app.browser.ActivityHolder;
import app.browser.BookmarkMenuListener;

import com.renlario.adblocker.web.browser.pro.R;

import androidx.appcompat.widget.PopupMenu;

public class BookmarkOptionsClickListener implements View.OnClickListener {

	public final BookmarkAdapter owner;

	public final int position;

	public BookmarkOptionsClickListener(BookmarkAdapter adapter, int position) {
		this.owner = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		var listener = owner.selected;
		if (listener == null) return;
		var record = owner.items.get(position);
		ActivityHolder activityHolder = (ActivityHolder) listener;
		var activity = activityHolder.activity;
		int count = activity.adapter.getSelectedCount();
		// A selection count above zero means selection mode, where no menu opens.
		if (count > 0) return;

		PopupMenu popupMenu = new PopupMenu(activity, v);
		popupMenu.getMenuInflater().inflate(R.menu.pop_up_menu, popupMenu.getMenu());

		popupMenu.setOnMenuItemClickListener(new BookmarkMenuListener(activityHolder, position, record));
		popupMenu.show();
	}
}
