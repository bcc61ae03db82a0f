package app.browser.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.database.SavedTabsDbHelper;
import app.download.model.SiteRecord;
import app.util.PrefsHelper;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** RecyclerView adapter for displaying top site shortcuts. */
public class TopSitesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public final AssetManager assets;
	public TopSitesCallback listener;
	public Context context;
	/**
	 * Starts empty; binding and TopSiteClickListener index into it with holder.getAdapterPosition().
	 */
	public List<SiteRecord> sites;

	/**
	 * Creates a new TopSitesAdapter with the specified context.
	 *
	 * @param context Application context
	 */
	public TopSitesAdapter(Context context) {
		this.context = context;
		sites = new ArrayList<>();
		new SavedTabsDbHelper(this.context);
		PreferenceManager.getDefaultSharedPreferences(context);
		assets = this.context.getAssets();
	}

	@Override
	public int getItemCount() {
		return sites.size();
	}

	@SuppressLint({"SetTextI18n", "ResourceType"})
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
		var holderIt = (TopSiteHolder) holder;
		holderIt.titleView.setText(sites.get(holderIt.getAdapterPosition()).name);
		// A null value means no bundled icon, so the icon is fetched from the site id joined with
		// "/favicon.ico"; otherwise value names a file under the assets "images/" folder.
		if (sites.get(holderIt.getAdapterPosition()).value == null) {
			var manager = com.bumptech.glide.Glide.with(context);
			String url = PrefsHelper.joinUrl(new StringBuilder(), sites.get(holderIt.getAdapterPosition()).siteId, "/favicon.ico");
			com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> builder = manager.asDrawable();
			builder = builder.load(url);
			builder.placeholder(R.drawable.home_page_default).into(holderIt.iconView);
		} else {
			// If the asset cannot be opened the stream stays null and the error is only printed.
			InputStream is = null;
			try {
				is = assets.open("images/" + sites.get(holderIt.getAdapterPosition()).value);
			} catch (IOException e) {
				e.printStackTrace();
			}
			final Bitmap bitmap = BitmapFactory.decodeStream(is);
			com.bumptech.glide.Glide.with(context).load(bitmap).into(holderIt.iconView);
		}
		// The click listener receives both the holder and the bound position; it reads the site
		// through the holder's index.
		holderIt.cardView.setOnClickListener(
				new TopSiteClickListener(
						this,
						holderIt,
						position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		var view = PrefsHelper.inflate(parent, R.layout.top_site_custom, parent, false);
		// One fifth of the screen width, e.g. 1080 px gives 216 px per item.
		view.getLayoutParams().width = MainBrowser.screenWidth / 5;
		return new TopSiteHolder(view);
	}

	/** ViewHolder for top site items in the grid. */
	public static class TopSiteHolder extends RecyclerView.ViewHolder {

		public TextView titleView;
		public RoundedImageView iconView;
		public FrameLayout cardView;

		public TopSiteHolder(View view) {
			super(view);
			titleView = view.findViewById(R.id.titl);
			iconView = view.findViewById(R.id.favCon);
			cardView = view.findViewById(R.id.cardView1);
		}
	}

	/** Callback for top site clicks. */
	public interface TopSitesCallback {}
}
