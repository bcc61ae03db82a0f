/*
 * Handles the options button of a download row. It casts the adapter's callback to
 * DownloadActivity and calls showDownloadMenu with the clicked view, the stored position and the
 * item at that position.
 */
package app.browser.adapters;

import android.view.View;

import com.renlario.fast.web.browser.utils.DownloadActivity;

public class DownloadOptionsListener implements View.OnClickListener {

    public final DownloadAdapter owner;
    public final int position;

    public DownloadOptionsListener(DownloadAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((DownloadActivity) this.owner.callback).showDownloadMenu(v, this.position, this.owner.items.get(this.position));
    }
}
