/*
 * Expands or collapses both side containers on each click, depending on whether rightContainer is
 * currently GONE, and swaps the collapse button's icon to match. When it is GONE, both are
 * expanded and the icon becomes home_ic_back_no; otherwise both are collapsed and the icon becomes
 * home_ic_back_2.
 */
package app.download.ui;

import android.view.View;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;

public class ToggleVisibilityClickListener implements View.OnClickListener {

    public final DownloadActivity activity;

    public ToggleVisibilityClickListener(DownloadActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.rightContainer.getVisibility() == View.GONE) {
            app.backup.BackupHelper.expandWidth(activity.leftContainer);
            app.backup.BackupHelper.expandWidth(activity.rightContainer);
            activity.collapseButton.setImageResource(R.drawable.home_ic_back_no);
        } else {
            // Collapsing goes right then left, the reverse of the expand order.
            app.backup.BackupHelper.collapseWidth(activity.rightContainer);
            app.backup.BackupHelper.collapseWidth(activity.leftContainer);
            activity.collapseButton.setImageResource(R.drawable.home_ic_back_2);
        }
    }

}
