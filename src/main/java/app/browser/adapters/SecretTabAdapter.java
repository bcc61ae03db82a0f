/*
 * Backs the private tab grid with the static list App.pendingSubscriptions. A tab's title is kept
 * in the "fileSize" preferences under "title" plus its tabIndex, and its thumbnail is an app file
 * named by that index. Swipes and drags arrive through SwipeCallback.SwipeActions: a drag reorders
 * the list here, while a swipe is only passed on to the ItemActions given to setTabListener.
 */
package app.browser.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.App;
import com.renlario.fast.web.browser.MainBrowser;

import app.browser.support.ItemActions;
import app.browser.support.SwipeCallback;
import app.browser.tabs.BrowserSessionFragment;
import app.util.PrefsHelper;

/**
 * The grid of private tabs (App.pendingSubscriptions), the twin of TabsAdapter. Private tabs keep
 * no state files; their titles and pictures go when they are closed.
 */
public class SecretTabAdapter extends RecyclerView.Adapter<SecretTabAdapter.SecretTabHolder>
        implements SwipeCallback.SwipeActions {

    /** Told when a private tab is tapped. */
    public interface TabClickListener {
        void onItemClick(View view, BrowserSessionFragment tab, int position);
    }

    public final Context context;
    public final SharedPreferences prefs;
    public ItemActions tabListener;
    public ItemTouchHelper itemTouchHelper;
    public boolean isWideLayout;
    /** A tap asks the tab grid to show the tapped tab. */
    public final TabClickListener listener = (view, tab, position) -> tabListener.onItemDropped(view, tab, position);

    public SecretTabAdapter(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("fileSize", Context.MODE_PRIVATE);
    }

    public static class SecretTabHolder extends RecyclerView.ViewHolder {
        public final LinearLayout containerView;
        public final ImageView thumbnailView;
        public final TextView titleView;
        public final ImageView faviconView;

        public SecretTabHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            thumbnailView = view.findViewById(R.id.tab_thumbnail);
            containerView = view.findViewById(R.id.myView);
            faviconView = view.findViewById(R.id.favicon);
        }
    }

    @Override
    public SecretTabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = PrefsHelper.inflate(parent, R.layout.tabs2, parent, false);
        // The cell size is fixed when the view is created: a third of the screen width in the wide
        // layout and half otherwise, so a 1080 pixel wide screen gives 360 or 540. The height is
        // half the screen, 50 less in the narrow layout. Changing isWideLayout later affects only
        // views created after that.
        view.getLayoutParams().width = MainBrowser.screenWidth / (isWideLayout ? 3 : 2);
        view.getLayoutParams().height = isWideLayout ? MainBrowser.screenHeight / 2 : MainBrowser.screenHeight / 2 - 50;
        return new SecretTabHolder(view);
    }

    @Override
    public void onBindViewHolder(SecretTabHolder holder, int position) {
        BrowserSessionFragment tab = App.pendingSubscriptions.get(position);
        // A tab with no saved title shows "Home".
        holder.titleView.setText(prefs.getString("title" + tab.tabIndex, "Home"));
        holder.titleView.setTextColor(context.getResources().getColor(tab.focused ? R.color.current_tab : R.color.text_color));
        holder.faviconView.setImageResource(R.drawable.home_page_default);
        // decodeFile returns null when the thumbnail file is missing or unreadable, which leaves
        // the image empty.
        holder.thumbnailView.setImageBitmap(BitmapFactory.decodeFile(context.getFileStreamPath(String.valueOf(tab.tabIndex)).getPath()));
        // Alpha and scale are reset because a recycled view may still carry values that were set
        // on it earlier.
        holder.containerView.setAlpha(1f);
        holder.containerView.setScaleX(1f);
        holder.containerView.setScaleY(1f);
        holder.thumbnailView.setOnClickListener(new TabItemClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return App.pendingSubscriptions.size();
    }

    @Override
    public void onItemRemoved(int position) {
        // A swipe is only forwarded; changing the list and the grid is left to the listener.
        tabListener.onItemChanged(position);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Removing and then inserting gives the order RecyclerView expects: moving 0 to 2 in [A,
        // B, C] gives [B, C], then [B, C, A].
        BrowserSessionFragment tab = App.pendingSubscriptions.remove(fromPosition);
        App.pendingSubscriptions.add(toPosition, tab);
        notifyItemMoved(fromPosition, toPosition);
        tabListener.onItemShifted(fromPosition, toPosition);
    }

    public BrowserSessionFragment getTab(int position) {
        return App.pendingSubscriptions.get(position);
    }

    public void selectCurrentTab() {
        // The index is checked because MainBrowser.currentTabIndex is shared and may point past
        // this list.
        if (MainBrowser.currentTabIndex >= 0 && MainBrowser.currentTabIndex < getItemCount()) {
            notifyItemChanged(MainBrowser.currentTabIndex);
        }
    }

    public void selectTab(BrowserSessionFragment tab) {
        int index = App.pendingSubscriptions.indexOf(tab);
        // indexOf gives -1 for a tab that is not in the list, and that case is ignored.
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    /** Destroys the tab's web view and forgets its title and picture. */
    public void removeTab(BrowserSessionFragment tab) {
        tab.webView.destroy();
        forget(tab);
        // The grid is not notified here, so the caller must tell it which row went.
        App.pendingSubscriptions.remove(tab);
    }

    public void clearTabs() {
        for (BrowserSessionFragment tab : App.pendingSubscriptions) {
            tab.webView.destroy();
            forget(tab);
        }
        // The list is cleared after the loop, because removing while iterating it would throw
        // ConcurrentModificationException.
        App.pendingSubscriptions.clear();
        notifyDataSetChanged();
    }

    private void forget(BrowserSessionFragment tab) {
        prefs.edit().remove("title" + tab.tabIndex).apply();
        context.getFileStreamPath(String.valueOf(tab.tabIndex)).delete();
        context.getFileStreamPath(tab.tabIndex + "favicon").delete();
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
}
