package app.browser;

import android.content.ContentValues;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renlario.fast.web.browser.MainBrowser;

import java.util.Objects;

import app.browser.database.BackupDatabase;
import app.browser.download.SearchUrlBuilder;
import app.download.model.TextFlag;

/**
 * Sends the search box text: records the query, loads the URL, hides the bar, then hides the
 * keyboard.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	public final MainBrowser browser;

	public SearchEditorActionListener(MainBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public final boolean onEditorAction(TextView p1, int p2, KeyEvent p3)
	{
		MainBrowser h = this.browser;
		if (p2 == EditorInfo.IME_ACTION_SEARCH)
		{
			Editable text = h.searchInput.getText();
			// Throws before any state changes if there is no text buffer.
			Objects.requireNonNull(text);
			String url = SearchUrlBuilder.build(h, text.toString());

			TextFlag flag = new TextFlag(h.searchInput.getText().toString());
			h.tabDatabase.open(true);
			BackupDatabase database = h.tabDatabase;
			String text2 = flag.text;
			// Blank queries are not saved to recent_table but are still added to the in-memory
			// history.
			if (text2 != null && !text2.trim().isEmpty())
			{
				ContentValues values = new ContentValues();
				values.put("recent_col", flag.text);
				database.database.insert("recent_table", null, values);
			}

			h.searchHistory.add(flag);
			// The adapter is told about the entry at the index it holds after being added.
			h.searchHistoryAdapter.notifyItemAdded(h.searchHistory.indexOf(flag));
			h.tabDatabase.helper.close();

			h.currentTab.loadUrl(url);
			h.hidePanel("Bar");
			Handler handler = new Handler();
			// The keyboard is hidden 150 ms later, after the bar panel has been hidden.
			handler.postDelayed(new TabReloadTask(h), 150L);
		}
		// Returns true for every action, so other IME actions are consumed as well.
		return true;
	}


}
