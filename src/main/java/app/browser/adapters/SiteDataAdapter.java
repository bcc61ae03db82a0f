package app.browser.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.model.SiteData;

import com.renlario.adblocker.web.browser.pro.R;

import java.util.List;


/** Displays site data entries with an info/delete action per entry. */
public final class SiteDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Must be assigned before the adapter is attached; getItemCount and binding read it directly
	 * with no null check.
	 */
	public final DeleteListener listener;
	public List<SiteData> containers;

	/**
	 * Creates a new SiteDataAdapter with the specified listener.
	 *
	 * @param listener Listener for site data item actions
	 */
	public SiteDataAdapter(DeleteListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return containers.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only SiteDataHolder instances are created by onCreateViewHolder, so this cast holds.
		SiteDataHolder holderItem = (SiteDataHolder) holder;
		holderItem.titleView.setText(containers.get(position).siteName);
		holderItem.dataView.setText(containers.get(position).siteData);
		// A non-empty siteData string switches the button to the info icon; an empty one keeps the
		// layout's default icon.
		boolean hasData = containers.get(position).siteData.length() > 0;
		if (hasData) {
			holderItem.deleteButton.setImageResource(R.drawable.ic_outline_info_24);
		}
		// The button listener is tagged 0 and the row listener 1, both carrying the bound
		// position.
		holderItem.deleteButton.setOnClickListener(new SiteDataClickListener(0, position, this));
		// Rows with empty siteData get no row click listener.
		if (containers.get(position).siteData.length() > 0) {
			holderItem.parentLayout.setOnClickListener(
					new SiteDataClickListener(1, position, this));
		} else {
			holderItem.parentLayout.setOnClickListener(null);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// attachToRoot is false because RecyclerView adds the item view itself.
		final View view = inflater.inflate(R.layout.custom_site_data, parent, false);
		return new SiteDataHolder(view);
	}

	/** ViewHolder for site data item views. */
	public static final class SiteDataHolder extends RecyclerView.ViewHolder {

		/** Displays the site name. */
		public TextView titleView;
		/** Displays site data information. */
		public TextView dataView;
		/** Button for the info/delete action of the entry. */
		public ImageView deleteButton;
		/** Container for the site data item. */
		public RelativeLayout parentLayout;

		/**
		 * Creates a new SiteDataHolder and initializes view references.
		 *
		 * @param itemView The root view of the site data item layout
		 */
		public SiteDataHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.site_name);
			dataView = itemView.findViewById(R.id.site_data);
			deleteButton = itemView.findViewById(R.id.delete_data);
			parentLayout = itemView.findViewById(R.id.site_parent);
		}
	}

	/** Callback for site data item actions. */
	public interface DeleteListener {
		/**
		 * Called for an action on a site data entry.
		 *
		 * @param position The position in the list
		 * @param siteData The site data entry
		 */
		void onItemDelete(int position, SiteData siteData);
	}

	/**
	 * Returns the current list of site data containers.
	 *
	 * @return The list of all site data entries
	 */
	public final List<SiteData> getContainers() {
		return containers;
	}
}
