package app.browser.tabs;

import android.view.MotionEvent;
import android.view.View;

import com.renlario.adblocker.web.browser.MediaPlayerActivity;

/** Hands touches on the video to the gesture detector; a lifted finger shows the controls. */
public class PlayerTouchListener implements View.OnTouchListener {

    public final MediaPlayerActivity activity;

    public PlayerTouchListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && activity.mediaController != null) {
            activity.mediaController.showFor(3000);
        }
        return true;
    }
}
