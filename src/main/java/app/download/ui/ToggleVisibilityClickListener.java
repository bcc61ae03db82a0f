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
        // Only rightContainer's visibility picks the branch; both containers then get the same
        // call, and the back icon changes to match.
        if (activity.rightContainer.getVisibility() == View.GONE) {
            l.u.m_2.i(activity.leftContainer);
            l.u.m_2.i(activity.rightContainer);
            activity.backToggleIcon.setImageResource(R.drawable.home_ic_back_no);
        } else {
            l.u.m_2.b(activity.rightContainer);
            l.u.m_2.b(activity.leftContainer);
            activity.backToggleIcon.setImageResource(R.drawable.home_ic_back_2);
        }
    }

}
