/*
 * Scroll listener that keeps the history screen's time label in step with the list by showing a
 * row's lastModified as relative time. It reads the row just above the first visible one, or row 0
 * at the top.
 */
package app.browser;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlario.fast.web.browser.HistoryActivity;
import com.renlario.fast.web.browser.MainBrowser;

import app.log.AppLog;

public class HistoryScrollListener extends RecyclerView.OnScrollListener
{
	public final HistoryActivity activity;
	public final LinearLayoutManager layoutManager;

	public HistoryScrollListener(HistoryActivity activity)
	{
		this.activity = activity;
		// The layout manager is cast once here, so the list must already have a
		// LinearLayoutManager when this listener is built.
		layoutManager = (LinearLayoutManager) activity.recyclerView.getLayoutManager();
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState)
	{

	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		int first = layoutManager.findFirstVisibleItemPosition();
		// An empty list has no first row and no label to update.
		if (first == RecyclerView.NO_POSITION)
			return;
		int index;
		if (first == 0)
		{
			index = first;
		}
		else
		{
			// A first visible row of 7 reads row 6, and first visible rows of 0 and 1 both read
			// row 0.
			index = first - 1;
		}

		// The label changes when that row has an empty name, when scrolling up (dy < 0), or when
		// it is row 0. Scrolling down past a named row leaves the old label.
		if (activity.historyItems.get(index).name.equals(""))
		{
			String timeStamp = MainBrowser.formatRelativeTime
				(activity.getApplicationContext(), activity.historyItems.get(index).lastModified);
			activity.timeText.setText(timeStamp);
		}
		else if (dy < 0)
		{
			String timeStamp = MainBrowser.formatRelativeTime
				(activity.getApplicationContext(), activity.historyItems.get(index).lastModified);
			activity.timeText.setText(timeStamp);
		}
		else if (index == 0)
		{
			String timeStamp = MainBrowser.formatRelativeTime
				(activity.getApplicationContext(), activity.historyItems.get(index).lastModified);
			activity.timeText.setText(timeStamp);
		}
		AppLog.log("X == " + dx + " and Y == " + dy);
	}

}
