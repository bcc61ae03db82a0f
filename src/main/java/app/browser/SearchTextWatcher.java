/*
 * Text watcher for the search field that switches the toolbar between its idle layout and its
 * typing layout, and passes non-empty text to the suggestion filter.
 */
package app.browser;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.renlario.fast.web.browser.MainBrowser;

import app.backup.BackupHelper;

public class SearchTextWatcher implements TextWatcher
{

	public final MainBrowser browser;

	public SearchTextWatcher(MainBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count)
	{
		// Empty text brings back the menu and voice buttons, collapses the suggestions and expands
		// the toolbar icons. This runs on every change that leaves the field empty.
		if (charSequence.toString().isEmpty())
		{
			browser.clearSearchButton.setVisibility(View.GONE);
			browser.menuButton.setVisibility(View.VISIBLE);
			browser.searchCloseButton.setVisibility(View.GONE);
			browser.voiceSearchButton.setVisibility(View.VISIBLE);
			BackupHelper.collapseWidth(browser.suggestionsView);
			BackupHelper.expandWidth(browser.toolbarIcons);
		}
		else
		{
			browser.clearSearchButton.setVisibility(View.VISIBLE);
			browser.searchCloseButton.setVisibility(View.VISIBLE);
			browser.voiceSearchButton.setVisibility(View.GONE);
			browser.menuButton.setVisibility(View.GONE);
			// Widths are swapped only while the suggestions are hidden, so later keystrokes do not
			// expand them again.
			if (browser.suggestionsView.getVisibility() == View.GONE)
			{
				BackupHelper.expandWidth(browser.suggestionsView);
				BackupHelper.collapseWidth(browser.toolbarIcons);
			}
			// Each non-empty change re-filters the suggestions with the full current text.
			browser.suggestionAdapter.getFilter().filter(charSequence.toString());
		}

	}

	@Override
	public void afterTextChanged(Editable editable)
	{
	}

}
