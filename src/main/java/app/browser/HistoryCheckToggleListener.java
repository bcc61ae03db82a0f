/*
 * Menu-item handler whose direction comes from the allSelected flag in the shared selection
 * callback. Each HistorySelectTask is built from the activity's current items, adapter,
 * selected-URL list, database and action mode.
 */
package app.browser;

import android.view.MenuItem;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.HistoryActivity;

import app.task.HistorySelectTask;

/**
 * Select-all menu item. It flips allSelected, swaps the icon, and runs HistorySelectTask in mode
 * 0 to select all or mode 1 to clear.
 */
public final class HistoryCheckToggleListener implements MenuItem.OnMenuItemClickListener
{
	public final HistoryActivity.HistorySelectionCallback menuHolder;

	public HistoryCheckToggleListener(HistoryActivity.HistorySelectionCallback menuHolder)
	{
		this.menuHolder = menuHolder;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item)
	{
		if (menuHolder.allSelected)
		{
			menuHolder.selectAllItem.setIcon(R.drawable.ic_unchecked);
			new HistorySelectTask(menuHolder.activity.historyItems, menuHolder.activity.adapter, menuHolder.activity.urls, 1, menuHolder.activity.historyDatabase, menuHolder.activity.actionMode).execute();
			// The clear path resets the flag after starting the task, and the select path sets it
			// before. Either way, the next tap takes the other branch.
			menuHolder.allSelected = false;
		}
		else
		{
			menuHolder.allSelected = true;
			menuHolder.selectAllItem.setIcon(R.drawable.ic_check_circle);
			new HistorySelectTask(menuHolder.activity.historyItems, menuHolder.activity.adapter, menuHolder.activity.urls, 0, menuHolder.activity.historyDatabase, menuHolder.activity.actionMode).execute();
		}

		// Returning false leaves the click unconsumed, so normal menu handling can still run.
		return false;
	}
}
