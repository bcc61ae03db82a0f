/*
 * Handles the search key on the browser's search field. It builds a URL from the text, records the
 * text as a recent search, loads the URL in the current tab, hides the bar panel and schedules the
 * keyboard to hide.
 */
package app.browser;

import android.content.ContentValues;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renlario.fast.web.browser.MainBrowser;

import java.util.Objects;

import app.browser.download.SearchUrlBuilder;
import app.download.model.TextFlag;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	public final MainBrowser browser;

	public SearchEditorActionListener(MainBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			Editable text = browser.searchInput.getText();
			Objects.requireNonNull(text);
			String url = SearchUrlBuilder.build(browser, text.toString());

			TextFlag flag = new TextFlag(browser.searchInput.getText().toString());
			// The tab database is opened for writing before the insert, and its helper is closed
			// after the adapter is notified.
			browser.tabDatabase.open(true);
			String query = flag.text;
			if (query != null && !query.trim().isEmpty())
			{
				ContentValues values = new ContentValues();
				values.put("recent_col", flag.text);
				browser.tabDatabase.database.insert("recent_table", null, values);
			}

			// The entry always goes into the in-memory list and adapter, even when blank. Only the
			// database insert is skipped for blank text.
			browser.searchHistory.add(flag);
			browser.searchHistoryAdapter.notifyItemAdded(browser.searchHistory.indexOf(flag));
			browser.tabDatabase.helper.close();

			browser.currentTab.loadUrl(url);
			browser.hidePanel("Bar");
			Handler handler = new Handler();
			handler.postDelayed(new HideKeyboardTask(browser), 150L);
		}
		// Returns true for every action, including non-search ones, so each editor action counts
		// as handled.
		return true;
	}


}
