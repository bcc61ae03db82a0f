/*
 * Reports a tap on a row of SecretTabAdapter to its listener's onItemClick, with the tapped view,
 * the matching entry of App.pendingSubscriptions and its index.
 */
package app.browser.adapters;

import android.view.View;

import com.renlario.fast.web.browser.App;

public final class TabItemClickListener implements View.OnClickListener {
  public final SecretTabAdapter adapter;

  public final SecretTabAdapter.SecretTabHolder holder;

  public TabItemClickListener(SecretTabAdapter adapter, SecretTabAdapter.SecretTabHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public final void onClick(View view) {
    // A stale position at or beyond the list size is replaced by the last index, which is size
    // minus one.
    if (holder.getAdapterPosition() >= App.pendingSubscriptions.size()) {
      int index = App.pendingSubscriptions.size() - 1; // fall back to the last item
      adapter.listener.onItemClick(view, App.pendingSubscriptions.get(index), index);
    } else {
      adapter.listener.onItemClick(view, App.pendingSubscriptions.get(holder.getAdapterPosition()), holder.getAdapterPosition());
    }
  }
}
