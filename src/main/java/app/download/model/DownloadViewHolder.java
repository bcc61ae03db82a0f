/*
 * Describes one entry in the download list, with its path, size, task id and title, plus
 * references to the views of its row, which the list adapter fills in when it inflates that row.
 */
package app.download.model;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlario.fast.web.browser.CustomView.AnimatingProgressBar;
import com.makeramen.roundedimageview.RoundedImageView;

public class DownloadViewHolder {
    public TextView fileNameView;
    public TextView sizeView;
    public RoundedImageView thumbnailView;
    public ImageView statusView;
    public ImageView optionsView;
    public AnimatingProgressBar progressBar;
    public TextView timeLeftView;
    public TextView speedView;
    public String path;
    public long size;
    public ProgressBar loadingBar;
    public int taskId;
    public String title;
}
