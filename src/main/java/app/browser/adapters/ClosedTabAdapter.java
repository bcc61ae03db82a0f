/*
 * A ListView adapter over TaskRef entries that shows each taskName in a row with a remove button.
 * Each button is wired to a RecentTabDeleteListener that carries this adapter and the row's
 * position.
 */
package app.browser.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlario.adblocker.web.browser.pro.R;

import app.download.model.TaskRef;

import java.util.List;

public class ClosedTabAdapter extends BaseAdapter {
    public List<TaskRef> items;
    public Context context;

    public ClosedTabAdapter(List<TaskRef> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and the recycled convertView is not reused, so no old
        // listener carries over.
        View view = View.inflate(context, R.layout.custom_closed_tab, null);
        TextView titleView = view.findViewById(R.id.title);
        // A new listener is made for each row, holding the position this row was built for.
        view.findViewById(R.id.remove).setOnClickListener(new RecentTabDeleteListener(this, position));
        titleView.setText(items.get(position).taskName);
        return view;
    }
}
