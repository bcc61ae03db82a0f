/*
 * When the edit icon on a suggestion row is tapped, the row's url is copied into the search field
 * of the host that the adapter holds as its callback, which must be a SearchFieldHolder; nothing
 * is loaded here.
 */
package app.browser.adapters;

import app.browser.SearchFieldHolder;

import android.view.View;

public final class FilterEditListener implements View.OnClickListener
{
	public final FilterAdapter adapter;
	public final FilterAdapter.FilterItem item;

	public FilterEditListener(FilterAdapter adapter, FilterAdapter.FilterItem item)
	{
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View view)
	{
		FilterAdapter.FilterCallback callback = adapter.callback;
		SearchFieldHolder host=(SearchFieldHolder)callback;
		host.searchField.setText(item.url);
	}
}
