/*
 * Callbacks for an item changing, being dropped into a session fragment, or shifting positions.
 */
package app.browser.support;

import app.browser.tabs.BrowserSessionFragment;

import android.view.View;

public interface ItemActions {
    void onItemChanged(int position);
    void onItemDropped(View view, BrowserSessionFragment browserSessionFragment, int newPosition);
    void onItemShifted(int from, int to);
}
