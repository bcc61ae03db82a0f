/*
 * Backs a history popup list over MainBrowser.HistoryItem entries. Every row is rendered as a
 * history entry except the last, which uses a button layout. Each row shows the entry's title, or
 * its URL when the title is null or empty.
 */
package app.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    /**
     * This is a raw list that must hold only MainBrowser.HistoryItem, since getView casts every
     * element it reads.
     */
    public final List items;
    public final MainBrowser browser;

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the layout id itself. With 4 items, position 3 yields pop_button and
        // positions 0 to 2 yield pop_up_history.
        if (position == this.items.size() - 1) {
            return R.layout.pop_button;
        } else {
            return R.layout.pop_up_history;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextView textView;
        if (position < this.items.size() - 1) {
            // A fresh row is inflated on every call; the passed-in view is never reused.
            view = LayoutInflater.from(this.browser).inflate(R.layout.pop_up_history, null, false);
            textView = view.findViewById(R.id.title);
        } else {
            view = LayoutInflater.from(this.browser).inflate(R.layout.pop_button, null, false);
            textView = view.findViewById(R.id.title);
        }
        MainBrowser.HistoryItem item = (MainBrowser.HistoryItem) this.items.get(position);
        String name = item.title;
        String title = (name != null && !name.equals("")) ? name : item.url;
        textView.setText(title);
        return view;
    }


    public HistoryAdapter(MainBrowser browser, List items) {
        this.browser = browser;
        this.items = items;
    }
}
