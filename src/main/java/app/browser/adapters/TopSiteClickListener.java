/*
 * Loads a top site's siteId as a URL in the browser's current tab when its card is tapped.
 */
package app.browser.adapters;

import android.view.View;

import app.browser.BrowserCallback;

public final class TopSiteClickListener implements View.OnClickListener {
  public final TopSitesAdapter adapter;

  public final TopSitesAdapter.TopSiteHolder holder;

  public final int position;

  public TopSiteClickListener(TopSitesAdapter adapter, TopSitesAdapter.TopSiteHolder holder, int position) {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {
    final var listener = adapter.listener;
    // The holder's current adapter position is used rather than the bound one, so the tapped
    // card's site opens after list changes.
    final var site = adapter.sites.get(holder.getAdapterPosition());
    ((BrowserCallback) listener).browser.currentTab.loadUrl(site.siteId);
  }
}
