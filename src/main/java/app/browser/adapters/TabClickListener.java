/*
 * Reports a tap on a tab thumbnail to the tab listener through onItemDropped, passing the row's
 * container view, its tab from App.subscriptions and its index.
 */
package app.browser.adapters;

import android.view.View;

import com.renlario.fast.web.browser.App;

public final class TabClickListener implements View.OnClickListener {
  public final TabsAdapter adapter;

  public final TabsAdapter.TabHolder holder;

  public TabClickListener(TabsAdapter adapter, TabsAdapter.TabHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public final void onClick(View view) {
    // A holder position past the end, such as 5 in a list of 5 tabs, is mapped to the last tab,
    // index 4.
    if (holder.getAdapterPosition() >= App.subscriptions.size()) {
      int index = App.subscriptions.size() - 1; // fall back to the last tab
      adapter.tabListener.onItemDropped(holder.containerView, App.subscriptions.get(index), index);
    } else {
      adapter.tabListener.onItemDropped(holder.containerView, App.subscriptions.get(holder.getAdapterPosition()), holder.getAdapterPosition());
    }
  }
}
