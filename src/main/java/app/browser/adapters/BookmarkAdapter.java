/*
 * Shows bookmark NamePair entries in a RecyclerView with multi-selection. Each bind fills in the
 * title, the second string and the first letter of the title, and marks the row activated from
 * selectedItems. It also attaches new click, long-click and options listeners that carry this
 * adapter and the position. selectedItems is keyed by adapter position and is also filled, cleared
 * and used for row removal by BookmarkSelectTask, so its keys must line up with indexes in items.
 */
package app.browser.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlario.adblocker.web.browser.pro.R;

import app.download.model.NamePair;

import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter {
    /**
     * -1 means no active row; updateSelectionState resets the value to -1 whenever the row at that
     * position is rebound.
     */
    public int activePosition;
    public Context context;
    public BookmarkItem selected;
    public List<NamePair> items;
    /**
     * Maps a row position to its selection flag; positions with no entry read as false.
     */
    public SparseBooleanArray selectedItems;

    public static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        public TextView historyView;
        public TextView letterView;
        public LinearLayout checkedLayout;
        public LinearLayout parentLayout;
        public TextView titleView;
        public ImageView optionsButton;

        public BookmarkViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.textTitle);
            historyView = view.findViewById(R.id.textHistory);
            parentLayout = view.findViewById(R.id.parent);
            checkedLayout = view.findViewById(R.id.checked);
            letterView = view.findViewById(R.id.image_letter);
            optionsButton = view.findViewById(R.id.editOptions);
        }
    }

    public interface BookmarkItem {

    }

    public BookmarkAdapter(Context context, List<NamePair> items) {
        activePosition = -1;
        this.context = context;
        this.items = items;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        BookmarkViewHolder holder = (BookmarkViewHolder) viewHolder;
        holder.titleView.setText(items.get(position).first);
        holder.historyView.setText(items.get(position).second);
        // substring(0, 1) needs a non-empty first string; an empty title throws
        // StringIndexOutOfBoundsException.
        holder.letterView.setText(items.get(position).first.substring(0, 1));
        holder.parentLayout.setActivated(selectedItems.get(position, false));
        // The listeners are made anew on each bind, so each one holds the position of the data now
        // shown in this row rather than an older one.
        holder.optionsButton.setOnClickListener(new BookmarkOptionsClickListener(this, position));
        holder.parentLayout.setOnClickListener(new BookmarkClickListener(this, holder, position));
        holder.parentLayout.setOnLongClickListener(new BookmarkLongClickListener(this, holder, position));
        updateSelectionState(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BookmarkViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_bookmarks, viewGroup, false));
    }

    /**
     * Returns the number of keys stored in selectedItems, which the select tasks put in the action
     * mode title as "N Selected".
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * A selected row hides the letter and shows the checked background; an unselected row shows
     * the letter on the normal background.
     */
    public void updateSelectionState(BookmarkViewHolder holder, int position) {
        if (selectedItems.get(position, false)) {
            holder.letterView.setVisibility(View.GONE);
            holder.checkedLayout.setBackgroundResource(R.drawable.list_checked);
            if (activePosition == position) {
                activePosition = -1;
            }
        } else {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.checkedLayout.setBackgroundResource(R.drawable.history_image_bg);
            if (activePosition == position) {
                activePosition = -1;
            }
        }
    }
}
