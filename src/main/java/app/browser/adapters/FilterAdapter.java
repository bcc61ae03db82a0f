/*
 * Supplies search suggestions built from recent files to a list view. The constructor keeps files
 * with a non-empty name and path and removes duplicates, and shownItems stays empty until a filter
 * pass runs. ItemFilter scans allItems for the typed text, writes each match's offset into the
 * item's index, and publishResults swaps in the result list, sorts it with ByIndexComparator and
 * redraws. Each row's edit button copies that suggestion's url into the host's search field.
 */
package app.browser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlario.adblocker.web.browser.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.download.model.RecentFile;

public class FilterAdapter extends BaseAdapter implements Filterable
{
    public final ItemFilter filter = new ItemFilter();

    public final Context context;
    public final int layoutRes;
    public final List<FilterItem> allItems;
    /**
     * Replaced wholesale by publishResults; getCount, getItem and getView all read from this list,
     * not from allItems.
     */
    public List<FilterItem> shownItems;
	public FilterAdapter.FilterCallback callback;

    public FilterAdapter(Context context, int layoutRes, List<RecentFile> allItems)
    {
        this.context = context;
        this.layoutRes = layoutRes;
        this.allItems = new ArrayList<>();
        this.shownItems = new ArrayList<>();
        for (RecentFile file : allItems)
        {
            // Entries with a null or empty name or path are skipped, so every stored FilterItem
            // has non-null title and url for equals and contains.
            if (file.name != null && !file.name.isEmpty() && file.path != null && !file.path.isEmpty())
                this.allItems.add(new FilterItem(file.name, file.path));
        }

        // drop duplicate entries
        HashSet<FilterItem> itemHashSet = new HashSet<>(this.allItems);
        // Two recent files with the same name and path collapse to one; the list then follows
        // HashSet iteration order rather than the input order.
        this.allItems.clear();
        this.allItems.addAll(itemHashSet);
    }

    @Override
    public int getCount()
    {
        return shownItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FilterViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(layoutRes, null, false);
            holder = new FilterViewHolder();
            holder.title = convertView.findViewById(R.id.filter_title);
            holder.url = convertView.findViewById(R.id.filter_url);
            holder.editButton = convertView.findViewById(R.id.edit);

            // The holder is stored on the recycled view so the else branch can skip the id lookups
            // on reuse.
            convertView.setTag(holder);

        }
        else
        {
            holder = (FilterViewHolder) convertView.getTag();
        }

        FilterItem item = shownItems.get(position);
        holder.title.setText(item.title);
        holder.url.setText(item.url);
        // A new listener is made per bind so it always refers to the item currently shown in this
        // row.
        holder.editButton.setOnClickListener(new FilterEditListener(this, item));
        return convertView;
    }

    @Override
    public Filter getFilter()
    {
        return filter;
    }

    public interface FilterCallback
    {
    }

    public static class FilterItem
    {
        public final String title, url;

        /**
         * Starts at the largest int so an item that has never matched sorts after any matched one;
         * each filter pass overwrites it on the shared item object.
         */
        public int index = Integer.MAX_VALUE;

        public FilterItem(String title, String url)
        {
            this.title = title;
            this.url = url;
        }

        @Override
        public int hashCode() {
            if (title != null && url != null) {
                // Combines the two string hashes with a bitwise AND; items equal under equals have
                // the same title and url strings, so they always get the same hash.
                return title.hashCode() & url.hashCode();
            } else {
                return 0;
            }
        }

        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof FilterItem)) return false;
            FilterItem other = (FilterItem) obj;
            // Compares title and url by string value, which is what lets the constructor's HashSet
            // merge duplicates.
            return other.title.equals(title) && other.url.equals(url);
        }
    }

    public static class FilterViewHolder
    {
        public TextView title;
        public TextView url;
        public ImageView editButton;
    }

    public class ItemFilter extends Filter {
        public ItemFilter() {
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // A null constraint produces an empty list with a count of zero, so nothing is shown.
            if (constraint == null) {
                FilterResults none = new Filter.FilterResults();
                none.values = new ArrayList<FilterItem>();
                return none;
            }
            ArrayList<FilterItem> newItems = new ArrayList<>();
            for (FilterItem item : allItems) {
                // contains is case-sensitive, and a title match takes priority. For constraint
                // "news", title "my news" gets index 3 even if the url also contains "news" at 0;
                // the url offset is used only when the title lacks it.
                if (item.title.contains(constraint) || item.url.contains(constraint)) {
                    if (item.title.contains(constraint)) {
                        item.index = item.title.indexOf(constraint.toString());
                    } else if (item.url.contains(constraint)) {
                        item.index = item.url.indexOf(constraint.toString());
                    }
                    newItems.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = newItems;
            results.count = newItems.size();
            return results;
        }


        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The new list from performFiltering is sorted in place, so the lowest match offset
            // comes first before the list is redrawn.
            shownItems = (List<FilterItem>)results.values;
            Collections.sort(shownItems, ByIndexComparator.INSTANCE);
            notifyDataSetChanged();
        }
    }

}
