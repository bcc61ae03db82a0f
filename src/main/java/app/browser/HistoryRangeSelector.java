/*
 * Click handler that takes the first visible row of the history list and hands it to
 * RangeSelectTask on a worker thread, with a main-looper handler for the UI follow-up.
 */
package app.browser;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renlario.fast.web.browser.HistoryActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistoryRangeSelector implements View.OnClickListener
{

	public final HistoryActivity activity;

	public HistoryRangeSelector(HistoryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// A one-element array passes the position to the task by reference.
		final int[] selection = {((LinearLayoutManager) activity.recyclerView.getLayoutManager()).findFirstVisibleItemPosition()};
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new RangeSelectTask(this, selection, handler));
		// A new executor is made on each click. Shutdown lets the queued task finish and then ends
		// the thread.
		executor.shutdown();
	}

}
