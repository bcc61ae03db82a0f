/*
 * Shows home-screen shortcut tiles from a list of SiteRecord entries and keeps the add/edit state
 * shared with its listeners. Binding picks each tile's icon and title. A record with a null value
 * is either one of four reserved siteId keys, which get a fixed drawable and string title, or a
 * site whose favicon Glide loads. A record with a value is either the add tile or an icon decoded
 * from the app's assets. Taps go to HomeClickListener and long presses to HomeLongClickListener.
 * HomeEditListener and HomeDeleteListener act on editPosition and popup, and showEditDialog uses
 * editing and editUrl to switch between add and edit modes.
 */
package app.browser.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.MainBrowser;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.browser.download.ConfirmDialog;
import app.browser.database.BackupDatabase;
import app.download.model.SiteRecord;

public class HomeAdapter extends RecyclerView.Adapter {
    public List<SiteRecord> items;
    public HomeAdapter.HomeCallback callback;
    public final Context context;
    public final BackupDatabase dbHelper;
    public final SharedPreferences prefs;
    public final AssetManager assets;
    /**
     * Set by HomeEditListener just before showEditDialog, which reads it and clears it, so the
     * flag lasts for one dialog only.
     */
    public boolean editing = false;
    public PopupWindow popup;
    public int spanCount;
    public int editPosition;
    public ConfirmDialog dialog = null;
    /**
     * Holds the original siteId of the record being edited, or null when the dialog is adding a
     * new tile.
     */
    public String editUrl = null;

    public HomeAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        dbHelper = new BackupDatabase(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assets = context.getAssets();
    }

    @Override
    public HomeAdapter.HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_custom, parent, false);
        // Each tile's width is a quarter of MainBrowser.screenWidth; for a 1080-pixel screen, that
        // is 270 pixels.
        int width = MainBrowser.screenWidth / 4;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        return new HomeAdapter.HomeViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "ResourceType"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        HomeAdapter.HomeViewHolder holder = (HomeAdapter.HomeViewHolder) viewHolder;
        holder.title.setText(items.get(holder.getAdapterPosition()).name);
        // A recycled holder may still carry the silver tint set for the add tile below, so the
        // tint is cleared before any icon is chosen.
        holder.icon.clearColorFilter();
        if (items.get(holder.getAdapterPosition()).value == null) {
            String urlKey = items.get(position).siteId;
            // For these reserved keys the record's name is overwritten by a localized string, and
            // the icon is a bundled drawable.
            if (urlKey.equals("aaaaaa")) {
                holder.icon.setImageResource(R.drawable.show_ad);
                holder.title.setText(context.getString(R.string.ads));
            } else if (urlKey.equals("aaaaa")) {
                holder.icon.setImageResource(R.drawable.more_apps);
                holder.title.setText(context.getString(R.string.more_apps));
            } else if (urlKey.equals("aaaa")) {
                holder.icon.setImageResource(R.drawable.download_folder);
                holder.title.setText(context.getString(R.string.Download));
            } else if (urlKey.equals("aaa")) {
                holder.icon.setImageResource(R.drawable.new_settings);
                holder.title.setText(context.getString(R.string.settings));
            } else {

                holder.icon.clearColorFilter();
                com.bumptech.glide.RequestManager requests = com.bumptech.glide.Glide.with(context);
                // The favicon address is the siteId with "/favicon.ico" appended; the default
                // home-page drawable shows until and unless Glide's load succeeds.
                String faviconUrl = items.get(holder.getAdapterPosition()).siteId + "/favicon.ico";
                com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> builder = requests.asDrawable();
                builder = builder.load(faviconUrl);
                builder.placeholder(R.drawable.home_page_default).into(holder.icon);

            }
        } else {
            if (items.get(holder.getAdapterPosition()).siteId.equals("zzzzzzzzzzzzz")) {
                com.bumptech.glide.Glide.with(context).load(R.drawable.ic_add_24dp).into(holder.icon);
                holder.icon.setColorFilter(context.getResources().getColor(R.color.color_silve));
                holder.title.setText(context.getString(R.string.add));
            } else {
                InputStream inputStream;
                try {
                    // The record's value names a file under the assets "images" folder. It is
                    // decoded to a Bitmap and handed to Glide, and an IOException is only logged,
                    // with no fallback icon set.
                    inputStream = assets.open("images/" + items.get(holder.getAdapterPosition()).value);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    com.bumptech.glide.Glide.with(context).load(bitmap).into(holder.icon);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        // The click handler rereads the position through the holder, so the position captured here
        // is not used for lookup.
        holder.card.setOnClickListener(new HomeClickListener(this, holder, position));
        holder.card.setOnLongClickListener(new HomeLongClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Builds a fresh ConfirmDialog on every call with HomeDialogListener as its handler. In edit
     * mode it pre-fills the name and url from the record at the given position and remembers the
     * old siteId in editUrl. In add mode the position is not read, which is why HomeClickListener
     * can pass 0.
     */
    public final void showEditDialog(int position) {
        editUrl = null;
        dialog = new ConfirmDialog(context, "input", new HomeDialogListener(this));
        if (editing) {
            dialog.titleView.setText(context.getString(R.string.edit));
            dialog.nameInput.setText(items.get(position).name);
            dialog.urlInput.setText(items.get(position).siteId);
            editUrl = items.get(position).siteId;
            // Reset at once so the next call, such as a tap on the add tile, opens in add mode.
            editing = false;
        } else {
            dialog.titleView.setText(context.getString(R.string.add_homepage));
        }
        dialog.dialog.show();
    }

    public void setItems(List<SiteRecord> items) {
        if (this.items != null) {
            this.items = null;
        }
        // The caller's list is stored directly, not copied, and notifyDataSetChanged redraws every
        // tile.
        this.items = items;
        notifyDataSetChanged();
    }

    public interface HomeCallback {

    }

    /**
     * Holds the title, icon, clickable card and badge views of one home_custom tile, looked up by
     * id once per view.
     */
    public static class HomeViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RoundedImageView icon;
        public FrameLayout card;
        public ImageView badge;


        public HomeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.titl);
            icon = itemView.findViewById(R.id.favCon);
            card = itemView.findViewById(R.id.cardView1);
            badge = itemView.findViewById(R.id.badge);

        }
    }


}
