/*
 * Starts a drag-to-reorder of a tab as soon as a finger moves on its container, using the
 * ItemTouchHelper stored in TabsAdapter.
 */
package app.browser.adapters;

import android.view.MotionEvent;
import android.view.View;

public final class TabTouchListener implements View.OnTouchListener {
  public final TabsAdapter adapter;

  public final TabsAdapter.TabHolder holder;

  public TabTouchListener(TabsAdapter adapter, TabsAdapter.TabHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
      adapter.itemTouchHelper.startDrag(holder);
    }
    // Returning false leaves the touch unconsumed for the view's own handling.
    return false;
  }
}
