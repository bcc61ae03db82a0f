package app.browser;

import android.os.Handler;

/**
 * Gives the tapped row and every following row, up to the next empty-path row or the end of the
 * list, the same new state, then posts a reload.
 */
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
		HistoryContext h = this.holder;
		int position = this.position;
		Handler handler = this.handler;
		// The new state is the inverse of the tapped row's state. Following rows get that state,
		// not the inverse of their own.
		if (!h.activity.adapter.selectedItems.get(position, false))
		{
			int i = position + 1;
			h.activity.adapter.selectedItems.put(position, true);
			h.activity.urls.add(h.activity.historyItems.get(position).path);
			// Stops before the next empty-path row, so only this group changes.
			while (i <= h.activity.historyItems.size() - 1 && !h.activity.historyItems.get(i).path.equals(""))
			{
				h.activity.adapter.selectedItems.put(i, true);
				h.activity.urls.add(h.activity.historyItems.get(i).path);
				i = i + 1;
			}
		}
		else
		{
			int i = position + 1;
			h.activity.adapter.selectedItems.put(position, false);
			h.activity.urls.remove(h.activity.historyItems.get(position).path);
			while (i <= h.activity.historyItems.size() - 1 && !h.activity.historyItems.get(i).path.equals(""))
			{
				h.activity.adapter.selectedItems.put(i, false);
				h.activity.urls.remove(h.activity.historyItems.get(i).path);
				i = i + 1;
			}
		}
		handler.post(new HistoryLoadTask2(h));
	}
}
