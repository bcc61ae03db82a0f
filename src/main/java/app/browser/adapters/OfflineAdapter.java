/*
 * Fills offline-page list rows from HistoryItem entries with the item's title, icon, folder text
 * and formatted timestamp. Row views are reused through a holder stored as the view's tag, so the
 * id lookups run once per inflated view.
 */
package app.browser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlario.adblocker.web.browser.pro.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.download.model.HistoryItem;

public class OfflineAdapter extends ArrayAdapter<HistoryItem> {
    public final Context context;
    public final int layoutRes;
    /**
     * Rows are read from this field by position, while ArrayAdapter's count comes from the same
     * list passed to super.
     */
    public final List<HistoryItem> items;

    public OfflineAdapter(Context context, List<HistoryItem> items) {
        super(context, R.layout.offline_custom, items);
        this.context = context;
        this.layoutRes = R.layout.offline_custom;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfflineViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder = new OfflineViewHolder();
            holder.title = convertView.findViewById(R.id.off_title);
            holder.logo = convertView.findViewById(R.id.off_logo);
            holder.time = convertView.findViewById(R.id.off_time);
            holder.date = convertView.findViewById(R.id.off_times);
            convertView.setTag(holder);
        } else {
            holder = (OfflineViewHolder) convertView.getTag();
        }
        HistoryItem item = items.get(position);
        // The pattern gives abbreviated month, day, a slash and 12-hour hours:minutes with no
        // AM/PM marker. DateFormat.format accepts a Date or a Number of epoch milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd/hh:mm", Locale.getDefault());
        holder.title.setText(item.title);
        // iconRes must hold a valid drawable resource id.
        holder.logo.setImageResource(item.iconRes);
        // The view named time shows the item's folder, and the date view below shows the formatted
        // timestamp.
        holder.time.setText(item.folder);
        holder.date.setText(dateFormat.format(item.timestamp));

        return convertView;
    }

    public static class OfflineViewHolder {
        public ImageView logo;
        public TextView title, time, date;

    }
}
