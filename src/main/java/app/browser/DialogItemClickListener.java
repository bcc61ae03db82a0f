/*
 * Handles a tap in the back/forward history popup. It closes the popup, then opens the history
 * screen for the last row, or steps the current tab's web view back or forward position+1 times
 * depending on canGoBack.
 */
package app.browser;

import android.view.View;
import android.widget.AdapterView;

import com.renlario.fast.web.browser.HistoryActivity;
import com.renlario.fast.web.browser.MainBrowser;

import java.util.List;

import androidx.appcompat.widget.ListPopupWindow;

import app.log.AppLog;
import app.util.PrefsHelper;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener 
{
	public final MainBrowser browser;
	public final ListPopupWindow dialog;
	public final List items;
	public final boolean canGoBack;

	public DialogItemClickListener(MainBrowser browser, ListPopupWindow dialog, List items, boolean canGoBack) 
	{
		this.browser = browser;
		this.dialog = dialog;
		this.items = items;
		this.canGoBack = canGoBack;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		dialog.dismiss();
		// With 5 items, tapping position 4 opens the full history screen instead of navigating.
		if (position == items.size() - 1) 
		{
			PrefsHelper.launch(browser, HistoryActivity.class, browser);
		} 
		else if (canGoBack) 
		{
			// Row 0 moves one step and row 2 moves three. Each step checks canGoBack first, so
			// extra iterations do nothing once the back history runs out.
			for (int i = 0; i <= position; i++) 
			{
				if (browser.currentTab.webView.canGoBack()) 
				{
					browser.currentTab.webView.goBack();
				}
				AppLog.log(i + "");
			}
		}
		else 
		{
			// Forward steps are not checked, so goForward is called position+1 times.
			for (int i = 0; i <= position; i++) 
			{
				browser.currentTab.webView.goForward();
				AppLog.log(i + "");
			}
		}
	}
}
