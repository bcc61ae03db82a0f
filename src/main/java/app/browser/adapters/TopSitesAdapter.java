/*
 * Binds the sites list to a grid of cards, each showing a name and an icon and opening its site
 * through TopSiteClickListener when tapped. The icon source is chosen per item. A site without an
 * asset value gets its favicon fetched by Glide from the site address, while one with a value gets
 * an image from the app's assets under images/. Callers fill sites and set listener, and the
 * listener must also be a BrowserCallback, since the click listener casts it to one.
 */
package app.browser.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

	/**
	 * Taken from the context once, so bundled icons can be opened on each bind.
	 */
	public final AssetManager assets;
	/**
	 * Typed as the empty TopSitesCallback but cast to BrowserCallback on click.
	 */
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
		assets = this.context.getAssets();
	}

	@Override
	public int getItemCount() {
		return sites.size();
	}

	@SuppressLint({"SetTextI18n", "ResourceType"})
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
		var siteHolder = (TopSiteHolder) holder;
		siteHolder.titleView.setText(sites.get(siteHolder.getAdapterPosition()).name);
		// A null value means there is no bundled icon, so the favicon path under the siteId is
		// loaded instead.
		if (sites.get(siteHolder.getAdapterPosition()).value == null) {
			var manager = com.bumptech.glide.Glide.with(context);
			String url = PrefsHelper.joinUrl(new StringBuilder(), sites.get(siteHolder.getAdapterPosition()).siteId, "/favicon.ico");
			com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> builder = manager.asDrawable();
			builder = builder.load(url);
			// The default home page drawable shows until the favicon arrives.
			builder.placeholder(R.drawable.home_page_default).into(siteHolder.iconView);
		} else {
			InputStream stream = null;
			try {
				stream = assets.open("images/" + sites.get(siteHolder.getAdapterPosition()).value);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The asset is decoded here, and Glide only displays the finished bitmap.
			final Bitmap bitmap = BitmapFactory.decodeStream(stream);
			com.bumptech.glide.Glide.with(context).load(bitmap).into(siteHolder.iconView);
		}
		siteHolder.cardView.setOnClickListener(
				new TopSiteClickListener(
						this,
						siteHolder,
						position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		var view = PrefsHelper.inflate(parent, R.layout.top_site_custom, parent, false);
		// Each card takes a fifth of the screen width, for example 216 px on a 1080 px wide
		// screen.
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
