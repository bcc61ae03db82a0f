package app.download.ui;

import android.content.Intent;
import android.view.View;

import com.renlario.adblocker.web.browser.MusicPlayerService;
import com.renlario.fast.web.browser.utils.DownloadActivity;

public class FastForwardClickListener implements View.OnClickListener {

    public final DownloadActivity activity;

    public FastForwardClickListener(DownloadActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (MusicPlayerService.songSelected) {
            Intent forwardIntent = new Intent(activity, MusicPlayerService.class);
            // The action is "rew_forward", from_pending is false as for rewind, and nothing is
            // sent unless songSelected is true.
            forwardIntent.setAction("rew_forward");
            forwardIntent.putExtra("from_pending", false);

            activity.startService(forwardIntent);
        }
    }

}
