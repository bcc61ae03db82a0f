/*
 * Confirm-dialog callback for deleting the selected history. Choice 1 runs HistorySelectTask in
 * mode 2 and shows a "Deleted" toast, and any other choice does nothing.
 */
package app.browser;

import android.view.View;
import android.widget.Toast;

import com.renlario.fast.web.browser.HistoryActivity;

import app.browser.download.ConfirmDialog;
import app.task.HistorySelectTask;

public final class HistoryDeleteCallback implements
ConfirmDialog.ChoiceCallback
{
	public final HistoryActivity.HistorySelectionCallback menuHolder;

	public HistoryDeleteCallback(HistoryActivity.HistorySelectionCallback menuHolder)
	{
		this.menuHolder = menuHolder;
	}

	@Override
	public final void onChoice(int choice)
	{
		if (choice == 1)
		{
			new HistorySelectTask(menuHolder.activity.historyItems, menuHolder.activity.adapter, menuHolder.activity.urls, 2, menuHolder.activity.historyDatabase, menuHolder.activity.actionMode).execute();

			// If the item list is empty at this point, the list and the time header are hidden and
			// the empty-history text and image are shown.
			if (menuHolder.activity.historyItems.isEmpty())
			{
				menuHolder.activity.recyclerView.setVisibility(View.GONE);
				menuHolder.activity.noHistoryText.setVisibility(View.VISIBLE);
				menuHolder.activity.timeParent.setVisibility(View.GONE);
				menuHolder.activity.noHistoryImage.setVisibility(View.VISIBLE);
			}

			Toast.makeText(menuHolder.activity, "Deleted", Toast.LENGTH_LONG).show();
		}
	}
}
