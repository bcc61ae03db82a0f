/*
 * Lists the browser's saved searches as checkable rows, each showing a TextFlag's text and checked
 * when that flag is set. A tap builds a search URL from the text, loads it in the current tab and
 * hides the panel. A long press is handed to SearchHistoryLongClickListener.
 */
package app.browser.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;

import java.util.List;

import app.browser.download.SearchUrlBuilder;
import app.download.model.TextFlag;

/**
 * The recent searches of the search panel, newest last. A tap searches again; a long press
 * selects them all.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHolder> {
    public final MainBrowser listener;
    public final List<TextFlag> items;

    public SearchHistoryAdapter(MainBrowser browser) {
        this.listener = browser;
        // This keeps the browser's own list, not a copy, so rows added to searchHistory must be
        // announced through notifyItemAdded or another notify call.
        this.items = browser.searchHistory;
    }

    public static class SearchHolder extends RecyclerView.ViewHolder {
        public final CheckedTextView text;

        public SearchHolder(View view) {
            super(view);
            text = view.findViewById(R.id.search_row);
        }
    }

    /** Shows a search that was just added at this position. */
    public void notifyItemAdded(int position) {
        notifyItemInserted(position);
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_row, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchHolder holder, int position) {
        TextFlag flag = items.get(position);
        holder.text.setText(flag.text);
        holder.text.setChecked(flag.flagged);
        holder.text.setOnClickListener(v -> {
            // The text is read at the holder's current position when tapped, not captured at bind
            // time.
            listener.currentTab.loadUrl(SearchUrlBuilder.build(listener, items.get(holder.getAdapterPosition()).text));
            listener.hidePanel("Bar");
        });
        holder.text.setOnLongClickListener(new SearchHistoryLongClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
