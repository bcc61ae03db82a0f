/*
 * Opens a downloaded file when its row is clicked. It casts the adapter's callback to
 * DownloadActivity and passes openDownloadedFile the item at the position fixed when the listener
 * was created.
 */
package app.browser.adapters;

import android.view.View;

import com.renlario.fast.web.browser.utils.DownloadActivity;

public class DownloadClickListener implements View.OnClickListener {

    public final DownloadAdapter owner;
    public final DownloadAdapter.DownloadViewHolder holder;
    public final int position;

    public DownloadClickListener(DownloadAdapter owner, DownloadAdapter.DownloadViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((DownloadActivity) this.owner.callback).openDownloadedFile(this.owner.items.get(this.position));
    }
}
