/*
 * Feeds the activity's downloadItems list to a list view, one row per entry, and uses each entry
 * as the holder for its own row. getView inflates or reuses a row, subscribes a
 * DownloadStatusCallback to the entry's task so status reports rewrite that row, and wires the
 * options button to the item menu. The thumbnail comes from classifying the entry's path with the
 * activity's mimeResolver. Count and items are read straight from downloadItems, so the adapter
 * must be notified after that list changes.
 */
package app.download.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import app.download.model.DownloadViewHolder;

public class DownloadListAdapter extends BaseAdapter {

    public final DownloadActivity activity;

    public DownloadListAdapter(DownloadActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.downloadItems.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.downloadItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so a row's id changes when entries before it are
        // removed.
        return position;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DownloadViewHolder viewHolder;
        View rowView = null;
        if (convertView == null || convertView.getTag() != activity.downloadItems.get(position)) {
            // A newly inflated row uses the list entry at this position as its holder, so that
            // entry keeps references to this row's views. A row of another entry keeps serving
            // that entry, so it is not reused here.
            viewHolder = activity.downloadItems.get(position);
            // With a null parent, layout params from the list view are not applied to the inflated
            // root.
            rowView = activity.getLayoutInflater().inflate(R.layout.custom_down_view2, null);
            viewHolder.fileNameView = rowView.findViewById(R.id.fileNameD);
            viewHolder.sizeView = rowView.findViewById(R.id.sizeD);
            viewHolder.thumbnailView = rowView.findViewById(R.id.thumbnail);
            viewHolder.statusView = rowView.findViewById(R.id.statusD);
            viewHolder.optionsView = rowView.findViewById(R.id.options);
            viewHolder.progressBar = rowView.findViewById(R.id.progressBarD);
            viewHolder.timeLeftView = rowView.findViewById(R.id.timeLeft);
            viewHolder.speedView = rowView.findViewById(R.id.networkSpeed);
            viewHolder.loadingBar = rowView.findViewById(R.id.loading);
            // Tagging the row with its entry lets the check above recognise this row when the same
            // entry is drawn again.
            rowView.setTag(viewHolder);
            timber.log.Timber.d("null");
        } else {
            timber.log.Timber.d("not null");
            // A row is reused only when its tag is this same entry, so the cast returns the entry
            // itself.
            viewHolder = (DownloadViewHolder)convertView.getTag();
            rowView = convertView;
        }
        // A released manager is swapped for the one from DownloadManager.Holder before anything is
        // observed.
        if (activity.downloadManager.isReleased())
            activity.downloadManager = app.download.core.DownloadManager.Holder.get();

        // Each getView call registers an observer for the entry's taskId, and that callback writes
        // into this entry's views.
        activity.downloadManager.observe(activity.downloadItems.get(position).taskId, new DownloadStatusCallback(this, viewHolder));

        // The listener keeps position, so a click opens the menu for whatever entry sits at that
        // index at click time.
        viewHolder.optionsView.setOnClickListener(new ItemOptionsClickListener(this, position, viewHolder));

        // Pick the thumbnail icon from the file's extension category
        String lowerName = viewHolder.path.toLowerCase();
        RoundedImageView thumbnail = viewHolder.thumbnailView;
        // classifyFile returns {extension, category} or null by suffix, and the path is
        // lower-cased first, so "SONG.MP3" is matched as "song.mp3" and gets the Audio icon.
        String[] fileType = activity.mimeResolver.classifyFile(lowerName);
        if (fileType != null) {
            String category = fileType[1];
            if (category.equals("Audio")) {
                thumbnail.setImageResource(R.drawable.music);
            } else if (lowerName.endsWith(".apk")) {
                thumbnail.setImageResource(R.drawable.file_apk);
            } else if (category.equals("Video")) {
                thumbnail.setImageResource(R.drawable.video);
            } else if (category.equals("Text")) {
                // Text paths ending in .pdf get the PDF icon; every other text file gets the text
                // icon.
                if (lowerName.endsWith(".pdf")) {
                    thumbnail.setImageResource(R.drawable.pdf2);
                } else {
                    thumbnail.setImageResource(R.drawable.file_txt);
                }
            } else if (category.equals("Image")) {
                thumbnail.setImageResource(R.drawable.image);
            } else if (category.equals("Archive")) {
                thumbnail.setImageResource(R.drawable.zip);
            }
        } else if (lowerName.endsWith(".apk")) {
            thumbnail.setImageResource(R.drawable.file_apk);
        }
        return rowView;
    }

}
