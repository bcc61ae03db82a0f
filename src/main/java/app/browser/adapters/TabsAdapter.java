package app.browser.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.support.ItemActions;
import app.browser.support.SwipeCallback;
import app.browser.tabs.BrowserSessionFragment;
import app.util.PrefsHelper;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.App;
import com.renlario.fast.web.browser.MainBrowser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.recyclerview.widget.ItemTouchHelper;
import timber.log.Timber;

/** Adapter for the browser tab list with drag-to-reorder support. */
public class TabsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements SwipeCallback.SwipeActions {
	/** Callback for handling tab-related actions. */
	public ItemActions tabListener;

	public final Context context;

	/** Flag to determine if wide column layout should be used. */
	public boolean isWideLayout = false;

	/** Cached tab thumbnails keyed by tab index. */
	public Map<Integer, Bitmap> thumbnailCache;

	public ItemTouchHelper itemTouchHelper;

	public final SharedPreferences prefs;

	/**
	 * Creates a new TabsAdapter with the specified context.
	 *
	 * @param context Application context
	 */
	public TabsAdapter(Context context) {
		this.context = context;
		thumbnailCache = new HashMap<>();
		// This store holds tab titles keyed by the "title" prefix plus the tab index.
		prefs = context.getSharedPreferences("fileSize", Context.MODE_PRIVATE);
	}

	@Override
	public void onItemRemoved(int position) {
		// Restores the title at this position from the saved preference, falling back to "Home"
		// when none is stored, then notifies the listener.
		App.subscriptions
				.get(position)
				.setTitle(
						prefs.getString(
								PrefsHelper.startBuilder("title")
										.append(App.subscriptions.get(position).tabIndex)
										.toString(),
								"Home"));
		tabListener.onItemChanged(position);
	}

	@Override
	public void onItemMoved(int fromPosition, int toPosition) {
		// Remove then insert so the tab lands at toPosition in the final list: moving 0 to 2 in
		// [A, B, C] gives [B, C, A].
		final BrowserSessionFragment session = App.subscriptions.get(fromPosition);
		App.subscriptions.remove(fromPosition);
		App.subscriptions.add(toPosition, session);
		notifyItemMoved(fromPosition, toPosition);
		tabListener.onItemShifted(fromPosition, toPosition);
	}

	@Override
	public int getItemCount() {
		return App.subscriptions.size();
	}

	@Override
	@SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
	public void onBindViewHolder(
			RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
		var tabHolder = (TabHolder) holder;

		tabHolder.titleView.setText(
				prefs.getString(
						PrefsHelper.startBuilder("title")
								.append(App.subscriptions.get(tabHolder.getAdapterPosition()).tabIndex)
								.toString(),
						"Home"));

		// Favicon files are named tab index plus "favicon", e.g. "3favicon"; the thumbnail file
		// for the same tab is "3".
		String faviconName = App.subscriptions.get(tabHolder.getAdapterPosition()).tabIndex + "favicon";
		Bitmap image = null;
		try (java.io.InputStream in = context.openFileInput(faviconName)) {
			image = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			// A missing or unreadable favicon file leaves the image null.
		}
		if (image != null) {
			tabHolder.faviconView.setImageBitmap(image);
		} else {
			tabHolder.faviconView.setImageResource(R.drawable.home_page_default);
		}

		// The focused tab always reloads its thumbnail from file, bypassing the cache; other tabs
		// reuse a cached bitmap when one exists.
		if (App.subscriptions.get(tabHolder.getAdapterPosition()).focused) {
			loadThumbnail(App.subscriptions.get(tabHolder.getAdapterPosition()), tabHolder.thumbnailView);
		} else if (thumbnailCache.containsKey(
				App.subscriptions.get(tabHolder.getAdapterPosition()).tabIndex)) {
			Bitmap bitmap = thumbnailCache.get(App.subscriptions.get(tabHolder.getAdapterPosition()).tabIndex);
			if (bitmap != null) {
				tabHolder.thumbnailView.setImageBitmap(bitmap);
			}
			Timber.d(PrefsHelper.concatWithInt("We have cache at ", position));
		} else {
			loadThumbnail(App.subscriptions.get(tabHolder.getAdapterPosition()), tabHolder.thumbnailView);
		}

		if (App.subscriptions.get(tabHolder.getAdapterPosition()).focused) {
			tabHolder.titleView.setTextColor(context.getResources().getColor(R.color.current_tab));
		} else {
			tabHolder.titleView.setTextColor(context.getResources().getColor(R.color.text_color));
		}
		// A recycled view may carry alpha or scale changed elsewhere; reset both so every bound
		// tab shows at full size and opacity.
		if (tabHolder.containerView.getAlpha() != 1f) {
			tabHolder.containerView.setAlpha(1f);
		}
		if (tabHolder.containerView.getScaleX() != 1f) {
			tabHolder.containerView.setScaleX(1f);
			tabHolder.containerView.setScaleY(1f);
		}
		tabHolder.thumbnailView.setOnClickListener(
				new TabClickListener(this, tabHolder));
		tabHolder.containerView.setOnTouchListener(
				new TabTouchListener(this, tabHolder));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		var view = PrefsHelper.inflate(parent, R.layout.tabs2, parent, false);
		if (isWideLayout) {
			// Integer division: on a 1080 x 2400 screen wide mode gives 360 x 1200, otherwise 540
			// x 1150.
			view.getLayoutParams().width = MainBrowser.screenWidth / 3;
			view.getLayoutParams().height = MainBrowser.screenHeight / 2;
		} else {
			view.getLayoutParams().width = MainBrowser.screenWidth / 2;
			view.getLayoutParams().height = (MainBrowser.screenHeight / 2) - 50;
		}
		return new TabHolder(view);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
	}

	/** ViewHolder for tab views displaying title, thumbnail and favicon. */
	public static class TabHolder extends RecyclerView.ViewHolder {

		/** Container layout for the entire tab item. */
		public final LinearLayout containerView;
		/** Thumbnail image of the tab content. */
		public final ImageView thumbnailView;
		/** Displays the page title of the tab. */
		public final TextView titleView;
		public ImageView faviconView;

		/**
		 * Creates a new TabHolder and initializes view references.
		 *
		 * @param view The root view of the tab item layout
		 */
		public TabHolder(View view) {
			super(view);
			titleView = view.findViewById(R.id.title);
			thumbnailView = view.findViewById(R.id.tab_thumbnail);
			containerView = view.findViewById(R.id.myView);
			faviconView = view.findViewById(R.id.favicon);
		}
	}

	/**
	 * Per tab: destroy the web view, clear its data, delete favicon and thumbnail files, and drop
	 * the saved title and cached thumbnail. The list is emptied only after every tab is processed.
	 */
	public void clearTabs() {
		for (var session : App.subscriptions) {
			session.webView.destroy();
			session.webView.clearTabData(session.tabIndex);
			File file = context.getFileStreamPath(String.valueOf(session.tabIndex));
			var fileIcon = context.getFileStreamPath(String.valueOf(session.tabIndex + "favicon"));
			if (fileIcon.exists()) {
				fileIcon.delete();
			}
			prefs.edit()
					.remove(PrefsHelper.startBuilder("title").append(session.tabIndex).toString())
					.apply();
			if (file.exists()) {
				file.delete();
			}
			thumbnailCache.remove(session.tabIndex);
		}
		App.subscriptions.clear();
		notifyDataSetChanged();
	}

	/**
	 * Gets the tab at the specified position.
	 *
	 * @param position Position of the tab in the list
	 * @return The tab at the given position
	 */
	public BrowserSessionFragment getTab(int position) {
		return App.subscriptions.get(position);
	}

	public void selectCurrentTab() {
		int currentIndex = MainBrowser.currentTabIndex;
		if (currentIndex == -1) return; // No current index saved
		notifyItemChanged(currentIndex);
	}

	/**
	 * Updates the item of the specified tab, if it is in the list.
	 *
	 * @param session Tab to select
	 */
	public void selectTab(BrowserSessionFragment session) {
		// A null session or one not in the list is ignored.
		var nextTabIndex = session == null ? -1 : App.subscriptions.indexOf(session);
		if (nextTabIndex == -1) return;
		notifyItemChanged(nextTabIndex);
	}

	/**
	 * Removes the specified tab from the list.
	 *
	 * @param session Tab to remove
	 */
	public void removeTab(BrowserSessionFragment session) {
		// Cleanup of web view, title, cache and files runs even when the session is absent from
		// the list; only the list removal is skipped then.
		session.webView.destroy();
		prefs.edit()
				.remove(PrefsHelper.startBuilder("title").append(session.tabIndex).toString())
				.apply();
		thumbnailCache.remove(session.tabIndex);
		File file = context.getFileStreamPath(String.valueOf(session.tabIndex));
		var fileIcon = context.getFileStreamPath(session.tabIndex + "favicon");
		if (fileIcon.exists()) {
			fileIcon.delete();
		}
		if (file.exists()) {
			file.delete();
		}
		int index = App.subscriptions.indexOf(session);
		if (index == -1) return;
		App.subscriptions.remove(index);
	}

	public void setTabletMode(boolean wideLayout) {
		this.isWideLayout = wideLayout;
	}

	public void setTouchHelper(ItemTouchHelper itemTouchHelper) {
		this.itemTouchHelper = itemTouchHelper;
	}

	public void setTabListener(ItemActions tabListener) {
		this.tabListener = tabListener;
	}

	public void loadThumbnail(BrowserSessionFragment session, ImageView imageView) {
		// A new single-thread executor per call; shutdown() lets the queued loader finish and then
		// ends the thread. The handler on the main looper is where the result is applied.
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());
		executorService.execute(new ThumbnailLoader(this, session, handler, imageView));
		executorService.shutdown();
	}
}
