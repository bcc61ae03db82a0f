package app.browser.adapters;

import android.view.View;

/**
 * Click on a site data row (kind 1) or on its info/delete button (kind 0). Both open the site's
 * details through the adapter's listener.
 */
public final class SiteDataClickListener implements View.OnClickListener {

    public final int kind;
    public final int position;
    public final SiteDataAdapter adapter;

    public SiteDataClickListener(int kind, int position, SiteDataAdapter adapter) {
        this.kind = kind;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onItemDelete(position, adapter.getContainers().get(position));
    }
}
