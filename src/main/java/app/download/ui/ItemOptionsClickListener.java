/*
 * Opens the activity's item menu for a fixed list position, anchored to the row's options button.
 * The position is set when the listener is created and is not looked up again at click time.
 */
package app.download.ui;

import android.view.View;

import app.download.model.DownloadViewHolder;

public final class ItemOptionsClickListener implements View.OnClickListener {

    public final DownloadListAdapter adapter;
    public final int position;
    public final DownloadViewHolder viewHolder;

    @Override
    public final void onClick(View view) {
        adapter.activity.showItemMenu(position, viewHolder.optionsView);
    }

    public ItemOptionsClickListener(DownloadListAdapter adapter, int position, DownloadViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

}
