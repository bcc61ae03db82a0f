/*
 * Worker runnable that toggles a row and the rows after it, up to the next row with an empty path.
 * It keeps the adapter's selection map and the activity's URL list in step, then posts
 * HistoryToggleDoneTask on the handler.
 */
package app.browser;

import android.os.Handler;

public final class HistoryToggleTask implements Runnable
{
	public final int position;
	public final HistoryContext holder;
	public final Handler handler;


	public HistoryToggleTask(HistoryContext holder, int position, Handler handler)
	{
		this.holder = holder;
		this.position = position;
		this.handler = handler;
	}


	@Override
	public final void run()
	{
		// The tapped row's current state picks the direction: an unselected row and its followers
		// are selected, and a selected one is cleared.
		if (!holder.activity.adapter.selectedItems.get(position, false))
		{
			int i = position + 1;
			holder.activity.adapter.selectedItems.put(position, true);
			holder.activity.urls.add(holder.activity.historyItems.get(position).path);
			// Example: position 3, with paths at rows 4 and 5 and an empty path at row 6, toggles
			// rows 3 to 5. The end of the list also stops the walk.
			while (i <= holder.activity.historyItems.size() - 1 && !holder.activity.historyItems.get(i).path.equals(""))
			{
				holder.activity.adapter.selectedItems.put(i, true);
				holder.activity.urls.add(holder.activity.historyItems.get(i).path);
				i = i + 1;
			}
		}
		else
		{
			int i = position + 1;
			holder.activity.adapter.selectedItems.put(position, false);
			holder.activity.urls.remove(holder.activity.historyItems.get(position).path);
			while (i <= holder.activity.historyItems.size() - 1 && !holder.activity.historyItems.get(i).path.equals(""))
			{
				holder.activity.adapter.selectedItems.put(i, false);
				holder.activity.urls.remove(holder.activity.historyItems.get(i).path);
				i = i + 1;
			}
		}
		handler.post(new HistoryToggleDoneTask(holder));
	}
}
