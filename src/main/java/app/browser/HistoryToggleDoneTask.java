/*
 * Main-thread follow-up to a selection change. It redraws the adapter, starts the selection action
 * mode if none is active, then refreshes the title and turns selection mode on.
 */
package app.browser;

import com.renlario.fast.web.browser.HistoryActivity;

public class HistoryToggleDoneTask implements Runnable
{
	public final HistoryContext holder;

	public HistoryToggleDoneTask(HistoryContext holder)
	{
		this.holder = holder;
	}

	@Override
	public void run()
	{
		holder.activity.adapter.notifyDataSetChanged();
		if (holder.activity.actionMode == null)
			holder.activity.actionMode = holder.activity.startSupportActionMode(holder.activity.selectionCallback);
		HistoryActivity.updateSelectionTitle(holder.activity);
		holder.activity.selectionMode = true;
	}

}
