/*
 * Completes a history range selection on the UI: refreshes the list, starts the selection action
 * mode only if none is active, updates the selection title and sets selectionMode.
 */
package app.browser;

import com.renlario.fast.web.browser.HistoryActivity;

public class RangeSelectDoneTask implements Runnable {
    public final HistoryRangeSelector owner;

    public RangeSelectDoneTask(HistoryRangeSelector owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.adapter.notifyDataSetChanged();

        if(owner.activity.actionMode == null){
            owner.activity.actionMode = owner.activity.startSupportActionMode(owner.activity.selectionCallback);
        }

        HistoryActivity.updateSelectionTitle(owner.activity);

        owner.activity.selectionMode = true;
    }
}
