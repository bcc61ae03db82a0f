package app.download.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.renlario.adblocker.web.browser.MusicPlayerService;
import com.renlario.fast.web.browser.utils.DownloadActivity;

public class MusicPlayClickListener implements View.OnClickListener {

    public final DownloadActivity activity;

    public MusicPlayClickListener(DownloadActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
         // A play request goes out only while MusicPlayerService.songSelected is true; otherwise
         // the user is asked to pick a song first.
         if (MusicPlayerService.songSelected) {
            Intent playIntent = new Intent(activity, MusicPlayerService.class);
            playIntent.setAction("play");
            // from_pending is true here but false for rewind and fast-forward.
            playIntent.putExtra("from_pending", true);

            activity.startService(playIntent);
        } else {
            Toast.makeText(activity, "Please select a song first", Toast.LENGTH_SHORT).show();
        }
    }

}
