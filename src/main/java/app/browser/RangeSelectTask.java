/*
 * Worker runnable that selects or clears one group of history rows, starting from the first
 * visible row, then posts RangeSelectDoneTask. A row with an empty path marks a group header. The
 * new state is the opposite of the starting row's current state, and the adapter's selection map
 * and the activity's URL list are updated together.
 */
package app.browser;

import android.os.Handler;

import app.log.AppLog;

public final class RangeSelectTask implements Runnable
{
	public final HistoryRangeSelector rangeParent;
	public final int[] selection;
	public final Handler handler;

	public RangeSelectTask(HistoryRangeSelector rangeParent, int[] selection, Handler handler)
	{
		this.rangeParent = rangeParent;
		this.selection = selection;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		boolean value;
		int i;
		// If the start row is a header or row 0, the walk starts there. Otherwise it first climbs
		// up to the nearest header.
		if (rangeParent.activity.historyItems.get(selection[0]).path.equals("") || selection[0] == 0)
		{
			AppLog.log("Direct");
			i = selection[0];
			value = !rangeParent.activity.adapter.selectedItems.get(i, false);
			// A header row is marked here, and the walk goes on below it.
			if (rangeParent.activity.historyItems.get(i).path.equals(""))
			{
				rangeParent.activity.adapter.selectedItems.put(i, value);
				rangeParent.activity.urls.add(rangeParent.activity.historyItems.get(i).path);
				i = i + 1;
			}
		}
		else
		{
			// reduce upwards to the group's header
			i = selection[0];
			// Example: starting at row 5 with a header at row 2 stops at 2. With no header above,
			// the climb stops at row 0 without checking that row.
			while (true)
			{
				if (i <= 0)
				{
					i = 0;
					break;
				}
				if (rangeParent.activity.historyItems.get(i).path.equals(""))
				{
					break;
				}
				i = i - 1;
			}

			value = !rangeParent.activity.adapter.selectedItems.get(i, false);
			// When the climb ended at row 0, nothing is marked here, and the downward walk starts
			// at row 0 itself.
			if (i != 0)
			{
				rangeParent.activity.adapter.selectedItems.put(i, value);
				rangeParent.activity.urls.add(rangeParent.activity.historyItems.get(i).path);
				i = i + 1;
			}
			AppLog.log("reducing");
		}

		// downward check for last index
		while (i <= rangeParent.activity.historyItems.size() - 1 && !rangeParent.activity.historyItems.get(i).path.equals(""))
		{
			rangeParent.activity.adapter.selectedItems.put(i, value);
			rangeParent.activity.urls.add(rangeParent.activity.historyItems.get(i).path);
			i = i + 1;
		}

		handler.post(new RangeSelectDoneTask(rangeParent));
	}
}
