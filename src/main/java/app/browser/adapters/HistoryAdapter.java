/*
 * Shows browsing history as two kinds of row, chosen by each entry's path: an empty path makes a
 * day header, any other path a page row. Every tap reaches the HistoryActivity by casting selected
 * to HistoryContext. Outside selection mode a page tap reopens the page in MainBrowser. In
 * selection mode a page tap flips that page, and a header tap hands the whole day to a
 * HistoryToggleTask on a background thread. A row's check state is read from selectedItems on each
 * bind, so every change ends with a redraw of that row.
 */
package app.browser.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.HistoryActivity;
import com.renlario.fast.web.browser.MainBrowser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.browser.HistoryContext;
import app.browser.HistoryToggleTask;
import app.download.model.RecentFile;

/**
 * The history list: a day label (an entry with an empty path) above the pages of each day.
 * A tap opens the page, a long press starts selecting; in selection a tap on a page flips it and
 * a tap on a day label flips the whole day.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Gives the rows their screen. */
    public interface Callback {
    }

    /**
     * These view type ids come from getItemViewType, and onCreateViewHolder picks the header or
     * page layout by them.
     */
    public static final int HEADER = 0;
    public static final int PAGE = 1;

    public final Context context;
    /** The shown rows; the screen fills it. */
    public final List<RecentFile> items = new ArrayList<>();
    /** The times of the pages as read, by their index in that list. */
    public final List<Long> timestamps = new ArrayList<>();
    /**
     * Holds the checked positions; a position missing from it reads as unchecked through
     * get(position, false), and its size is the number of selected rows.
     */
    public final SparseBooleanArray selectedItems = new SparseBooleanArray();
    public String currentGroup;
    public int activePosition = -1;
    public Callback selected;

    /**
     * Only the timestamps are taken from pages; items stays empty until the screen adds rows, so a
     * new adapter shows nothing.
     */
    public HistoryAdapter(Context context, List<RecentFile> pages) {
        this.context = context;
        for (RecentFile page : pages) {
            timestamps.add(page.lastModified);
        }
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header test looks at the path alone, so any entry with an empty path is drawn as a
        // day label whatever its name.
        return items.get(position).path.isEmpty() ? HEADER : PAGE;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == HEADER ? R.layout.history_header : R.layout.custom_bookmarks;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecentFile item = items.get(position);
        View row = holder.itemView;
        // For a header the layout root itself is cast to TextView, and lastModified is shown as a
        // relative time.
        if (item.path.isEmpty()) {
            ((TextView) row).setText(MainBrowser.formatRelativeTime(context, item.lastModified));
            row.setActivated(selectedItems.get(position, false));
            // The listeners read getAdapterPosition when tapped, not the position bound here, so
            // they stay correct after rows move without a rebind.
            row.setOnClickListener(v -> toggleGroup(holder.getAdapterPosition()));
            return;
        }
        boolean checked = selectedItems.get(position, false);
        ((TextView) row.findViewById(R.id.textTitle)).setText(item.name);
        ((TextView) row.findViewById(R.id.textHistory)).setText(item.path);
        TextView letter = row.findViewById(R.id.image_letter);
        // The badge shows the first character of the title, or nothing when the title is null or
        // empty; it is hidden while checked so the checked drawable shows instead.
        letter.setText(item.name == null || item.name.isEmpty() ? "" : item.name.substring(0, 1));
        letter.setVisibility(checked ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.checked).setBackgroundResource(checked ? R.drawable.list_checked : R.drawable.history_image_bg);
        // History rows reuse the bookmark row layout but hide its options button.
        row.findViewById(R.id.editOptions).setVisibility(View.GONE);
        row.setActivated(checked);
        row.setOnClickListener(v -> click(holder.getAdapterPosition()));
        row.setOnLongClickListener(v -> longClick(holder.getAdapterPosition()));
    }

    private HistoryActivity activity() {
        // Callback declares nothing, so whatever is assigned to selected must also be a
        // HistoryContext; otherwise this cast throws ClassCastException on the first tap.
        return ((HistoryContext) selected).activity;
    }

    private void click(int position) {
        HistoryActivity activity = activity();
        RecentFile item = items.get(position);
        if (activity.selectionMode) {
            toggle(activity, position);
            return;
        }
        // The page opens in a MainBrowser started in a new task with action "hist" and the URL as
        // EXTRA_TEXT, and the history screen then finishes.
        Intent intent = new Intent(activity, MainBrowser.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("hist");
        intent.putExtra(Intent.EXTRA_TEXT, item.path);
        activity.startActivity(intent);
        activity.finish();
    }

    private boolean longClick(int position) {
        HistoryActivity activity = activity();
        // A long press during selection is still consumed but changes nothing; only the first one
        // enters selection and checks its row.
        if (!activity.selectionMode) {
            activity.selectionMode = true;
            toggle(activity, position);
        }
        return true;
    }

    private void toggle(HistoryActivity activity, int position) {
        RecentFile item = items.get(position);
        // The touched item becomes currentItem, and its URL is added to or removed from
        // activity.urls so that list follows the checks.
        activity.currentItem = item;
        if (activity.urls.contains(item.path)) {
            activity.urls.remove(item.path);
        } else {
            activity.urls.add(item.path);
        }
        HistoryActivity.toggleSelection(activity, position);
        // Redraws only this row so its check state is read again.
        notifyItemChanged(position);
    }

    private void toggleGroup(int position) {
        // Each header tap gets its own single-thread executor; the Handler on the main looper is
        // handed to the task as a way back onto the UI thread, and shutdown lets the queued task
        // finish before the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new HistoryToggleTask((HistoryContext) selected, position, new Handler(Looper.getMainLooper())));
        executor.shutdown();
    }
}
