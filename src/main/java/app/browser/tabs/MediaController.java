/*
 * Builds a translucent bar with a play or pause button and a time label inside the anchor view,
 * and shows or hides it on request. show reads state from the listener each time. showFor also
 * schedules hideTask on the main-looper handler after dropping any earlier hide, so the last call
 * decides when the bar goes away. setAnchorView must run before show does anything, and setting a
 * null player removes pending hides.
 */
package app.browser.tabs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlario.adblocker.web.browser.pro.R;

/**
 * The player's control bar inside the anchor view: a play / pause button and the position. It is
 * shown on demand and hides itself after the given time.
 */
public class MediaController {

    /** What the controls act on. */
    public interface MediaControllerListener {
        int getCurrentPosition();

        boolean isPlaying();

        void pausePlayback();

        void startPlayback();
    }

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public MediaControllerListener player;
    public ViewGroup anchor;
    public ImageView playButton;
    public TextView timeText;
    public final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (anchor != null) {
                anchor.setVisibility(View.GONE);
            }
        }
    };

    public MediaController(Context context) {
        this.context = context;
    }

    public void setMediaPlayer(MediaControllerListener player) {
        this.player = player;
        if (player == null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The anchor must be a ViewGroup. The bar fills it, and the anchor stays hidden until show.
     */
    public void setAnchorView(View view) {
        anchor = (ViewGroup) view;
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x80000000);
        playButton = new ImageView(context);
        playButton.setContentDescription(context.getString(R.string.pause));
        // This calls the player directly, so a player must be set before the button can be tapped;
        // each tap keeps the bar up for three more seconds.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pausePlayback();
                } else {
                    player.startPlayback();
                }
                showFor(3000);
            }
        });
        timeText = new TextView(context);
        timeText.setTextColor(0xFFFFFFFF);
        // These sizes are in pixels.
        bar.addView(playButton, new LinearLayout.LayoutParams(120, 120));
        bar.addView(timeText);
        anchor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        anchor.setVisibility(View.GONE);
    }

    public void show() {
        if (anchor == null || player == null) {
            return;
        }
        playButton.setImageResource(player.isPlaying() ? R.drawable.ic_baseline_pause_24 : R.drawable.ic_baseline_play_arrow_24);
        // The position is in milliseconds: for example, 75000 becomes 75 seconds, shown as
        // "01:15".
        timeText.setText(DateUtils.formatElapsedTime(player.getCurrentPosition() / 1000));
        anchor.setVisibility(View.VISIBLE);
    }

    public void showFor(int millis) {
        show();
        // Without removing the old hide, an earlier showFor could hide the bar before this call's
        // time is up.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, millis);
    }
}
