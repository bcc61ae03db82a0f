/*
 * Builds a two-row popup with edit and delete beside a long-pressed home tile, records that tile's
 * position on the adapter and gives each row a listener that receives only the adapter.
 */
package app.browser.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlario.adblocker.web.browser.pro.R;

/**
 * Long press on a site tile: a small menu to edit or delete it. The built-in tiles have none.
 */
public final class HomeLongClickListener implements View.OnLongClickListener {
    public final HomeAdapter adapter;
    public final HomeAdapter.HomeViewHolder holder;

    public HomeLongClickListener(HomeAdapter adapter, HomeAdapter.HomeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        // The position is taken at press time, so it matches the list even if tiles moved after
        // binding.
        int position = holder.getAdapterPosition();
        String url = adapter.items.get(position).siteId;
        if (url.startsWith("aaa") || url.equals("zzzzzzzzzzzzz")) {
            // Returning false leaves the press unconsumed for the built-in tiles and the add tile.
            return false;
        }
        // This is stored on the adapter because the edit and delete listeners receive only the
        // adapter, not the position.
        adapter.editPosition = position;
        LinearLayout menu = new LinearLayout(adapter.context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        TextView edit = row(menu, adapter.context.getString(R.string.edit));
        TextView delete = row(menu, "Delete");
        // The final true makes the popup focusable; it is kept on adapter.popup, where those
        // listeners can reach it.
        adapter.popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        edit.setOnClickListener(new HomeEditListener(adapter));
        delete.setOnClickListener(new HomeDeleteListener(adapter));
        adapter.popup.showAsDropDown(view);
        return true;
    }

    private static TextView row(LinearLayout menu, String text) {
        TextView row = new TextView(menu.getContext());
        row.setText(text);
        // The padding is given in pixels.
        row.setPadding(40, 24, 40, 24);
        menu.addView(row);
        return row;
    }
}
