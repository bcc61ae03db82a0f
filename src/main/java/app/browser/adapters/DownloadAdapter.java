/*
 * Binds finished downloads to RecyclerView rows showing the file name, a "size | date" line and a
 * thumbnail. The thumbnail is chosen from the category that the host DownloadActivity's
 * mimeResolver returns for the lower-cased file name, with extra sizing applied on Android 10 (API
 * level Q) and later. Each bind also attaches a row click listener and option click and long-click
 * listeners. Each listener holds this adapter and the bound position, and reaches back to items
 * and callback when it fires.
 */
package app.browser.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.download.model.DownloadItem;

/**
 * callback must be set to a DownloadActivity before binding. Rows are drawn from items, the
 * finished downloads.
 */
public class DownloadAdapter extends RecyclerView.Adapter
{
    /**
     * Backing list read by position in onBindViewHolder and by the click listeners; getItemCount
     * reports its size.
     */
    public List<DownloadItem> items;
    /**
     * Read only through casts to DownloadActivity, both here and in DownloadLongClickListener, so
     * any other implementation fails at bind time.
     */
    public DownloadCallback callback;

    public DownloadAdapter(Context context)
    {
        items = new ArrayList<>();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_completed_task, parent, false);
        return new DownloadAdapter.DownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        DownloadAdapter.DownloadViewHolder holder = (DownloadAdapter.DownloadViewHolder) viewHolder;
        // The position argument is replaced by the holder's current adapter position, and this
        // value is also what the three listeners capture.
        position = holder.getAdapterPosition();
        DownloadActivity activity = (DownloadActivity) callback;
        // The pattern gives the abbreviated month, day of month, a slash, then 12-hour
        // hours:minutes and the AM/PM marker, using the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd/hh:mm a", Locale.getDefault());
        // lastModified is boxed to a Long because DateFormat.format(Object) accepts a Number,
        // which it treats as epoch milliseconds.
        String sizeAndDate = items.get(position).size + " | " + dateFormat.format(Long.valueOf(items.get(position).lastModified));
        holder.fileName.setText(items.get(position).fileName);
        if (items.get(position).fileName != null)

        {
            DownloadItem item = items.get(position);
            String name = item.fileName;
            String url = item.uri;
            RoundedImageView thumbnail = holder.thumbnail;
            String lowerName = name.toLowerCase();
            // information[1] holds the file category
            String[] information = activity.mimeResolver.classifyFile(lowerName);

            // A null classification sends the row to the else branch below, where only the .apk
            // name check is made.
            if (information != null)
            {
                String category = information[1];
                // Branch order matters: Audio is tested first, then the .apk suffix, so an .apk
                // name shows the APK icon whatever its category unless that category is Audio.
                if (category.equals("Audio"))
                {
                    // On API level Q and later the activity's limitImageSize is applied and
                    // padding removed before the icon is set; older versions only get the
                    // drawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        activity.limitImageSize(thumbnail);
                        thumbnail.setPadding(0, 0, 0, 0);
                    }
                    thumbnail.setImageResource(R.drawable.music);
                }
                else if (lowerName.endsWith(".apk"))
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        activity.limitImageSize(thumbnail);
                        thumbnail.setPadding(0, 0, 0, 0);
                    }
                    thumbnail.setImageResource(R.drawable.file_apk);
                }
                else if (category.equals("Video"))
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        // Video on API level Q and later gets a square thumbnail of
                        // activity.iconSize with rounded corners. Glide then loads the file's own
                        // uri as a drawable, and the video icon shows as the placeholder.
                        ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                        params.height = activity.iconSize;
                        params.width = activity.iconSize;
                        thumbnail.setCornerRadius(8f);
                        thumbnail.setPadding(0, 0, 0, 0);
                        Uri uri = Uri.parse(url);
                        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> builder = com.bumptech.glide.Glide.with(activity).asDrawable();
                        builder = builder.load(uri);
                        builder.placeholder(R.drawable.video).into(thumbnail);
                    }
                    else
                    {
                        // Below API level Q no frame is decoded; the generic video icon is used.
                        thumbnail.setImageResource(R.drawable.video);
                    }
                }
                else if (category.equals("Text"))
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        activity.limitImageSize(thumbnail);
                        thumbnail.setPadding(0, 0, 0, 0);
                    }
                    // The Text category is split by suffix: names ending in .pdf get the PDF icon,
                    // and any other text file gets the plain text icon.
                    if (lowerName.endsWith(".pdf"))
                    {
                        thumbnail.setImageResource(R.drawable.pdf2);
                    }
                    else
                    {
                        thumbnail.setImageResource(R.drawable.file_txt);
                    }
                }
                else if (category.equals("Image"))
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        activity.limitImageSize(thumbnail);
                        thumbnail.setPadding(0, 0, 0, 0);
                    }
                    thumbnail.setImageResource(R.drawable.image);
                }
                else if (category.equals("Archive"))
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        activity.limitImageSize(thumbnail);
                        thumbnail.setPadding(0, 0, 0, 0);
                    }
                    thumbnail.setImageResource(R.drawable.zip);
                }
            }
            else
            {
                // When the name cannot be resolved, only ".apk" names get an icon here. Any other
                // name leaves the thumbnail as item was.
                if (lowerName.endsWith(".apk"))
                {
                    thumbnail.setImageResource(R.drawable.file_apk);
                }
            }
            holder.fileSize.setText(sizeAndDate);
        }
        // The row tap gets the holder as well as the position; the options button gets both a tap
        // and a long-press handler.
        holder.parent.setOnClickListener(new DownloadClickListener(this, holder, position));
        holder.options.setOnClickListener(new DownloadOptionsListener(this, position));
        holder.options.setOnLongClickListener(new DownloadLongClickListener(this, position));
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Holds the views of one custom_completed_task row, looked up once by id so rebinding avoids
     * repeated findViewById calls.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder
    {
        public TextView fileName, fileSize;
        public RoundedImageView thumbnail;
        public LinearLayout parent;
        public ImageView options;

        public DownloadViewHolder(View view)
        {
            super(view);
            fileName = view.findViewById(R.id.fileNameD);
            fileSize = view.findViewById(R.id.sizeD);
            thumbnail = view.findViewById(R.id.thumbnail);
            parent = view.findViewById(R.id.parentD);
            options = view.findViewById(R.id.options);
        }
    }

    /**
     * Carries no methods; callers cast the callback to DownloadActivity to reach its members.
     */
    public interface DownloadCallback
    {
    }

}
