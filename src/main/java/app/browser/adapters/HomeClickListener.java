/*
 * Handles a tap on a home tile by reading the tile's siteId at the holder's current position. The
 * add tile opens the add dialog, two reserved keys show a short message, and two others start
 * DownloadActivity or SettingsB with the themed transition. Any other key loads the siteId in the
 * browser's current tab. The browser's actionCount is raised on each tap but never past 5.
 */
package app.browser.adapters;

import app.browser.BrowserCallbackImpl;
import app.browser.BaseThemedActivity;
import app.download.model.SiteRecord;
import app.download.ui.StatusBarUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renlario.fast.web.browser.SettingsB;
import com.renlario.fast.web.browser.utils.DownloadActivity;

public final class HomeClickListener implements View.OnClickListener {
	public final HomeAdapter adapter;
	public final HomeAdapter.HomeViewHolder holder;
	public final int position;


	public HomeClickListener(HomeAdapter adapter, HomeAdapter.HomeViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		HomeAdapter.HomeCallback callback = adapter.callback;
		BrowserCallbackImpl host = (BrowserCallbackImpl) callback;
		// The counter stops once it equals 5. A site tap can raise it twice, so a count of 3
		// becomes 5 after one site load.
		if (host.browser.actionCount != 5) {
			host.browser.actionCount++;
		}
		// The position is reread from the holder rather than taken from the position field, so a
		// tile that moved since binding still maps to the right record.
		String urlKey = adapter.items.get(holder.getAdapterPosition()).siteId;
		if (urlKey.equals("zzzzzzzzzzzzz")) {
			adapter.showEditDialog(0);
		} else if (urlKey.equals("Addds")) {
		} else if (urlKey.equals("aaaaaa")) {
			StatusBarUtils.showMessage(host.browser.activityContext, "Ads disabled");
		} else if (urlKey.equals("aaaaa")) {
			StatusBarUtils.showMessage(adapter.context, "Ads disabled");
		} else if (urlKey.equals("aaaa")) {
			Intent intent = new Intent(adapter.context, DownloadActivity.class);
			adapter.context.startActivity(intent);
			// Both activity-launching branches cast adapter.context to Activity, so the adapter
			// must have been built with an Activity context.
			BaseThemedActivity.applyActivityAnimation((Activity) adapter.context);
		} else if (urlKey.equals("aaa")) {
			Intent intent = new Intent(adapter.context, SettingsB.class);
			adapter.context.startActivity(intent);
			BaseThemedActivity.applyActivityAnimation((Activity) adapter.context);
		} else {
			SiteRecord item = adapter.items.get(holder.getAdapterPosition());
			host.browser.currentTab.loadUrl(item.siteId);
			if (host.browser.actionCount != 5) {
				host.browser.actionCount++;
			}
		}

	}
}
