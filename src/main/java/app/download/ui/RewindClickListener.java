package app.download.ui;

import android.content.Intent;
import android.view.View;

import com.renlario.adblocker.web.browser.MusicPlayerService;
import com.renlario.fast.web.browser.utils.DownloadActivity;

public class RewindClickListener implements View.OnClickListener {

    public final DownloadActivity activity;

    public RewindClickListener(DownloadActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A "rew" request goes out only while MusicPlayerService.songSelected is true; otherwise
        // the click does nothing and shows no message.
        if (MusicPlayerService.songSelected) {
            Intent rewIntent = new Intent(activity, MusicPlayerService.class);
            rewIntent.setAction("rew");
            rewIntent.putExtra("from_pending", false);

            activity.startService(rewIntent);
        }
    }
}
