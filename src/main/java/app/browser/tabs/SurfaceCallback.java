/*
 * Attaches the player to the video surface when the surface is created and detaches it when the
 * surface is destroyed; both steps are skipped while the activity has no player.
 */
package app.browser.tabs;

import android.view.SurfaceHolder;

import com.renlario.adblocker.web.browser.MediaPlayerActivity;

/** Shows the player's video on the video view's surface while that surface exists. */
public class SurfaceCallback implements SurfaceHolder.Callback {

    public final MediaPlayerActivity activity;

    public SurfaceCallback(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (activity.mediaPlayer != null) {
            // Detaching keeps the player from drawing into a surface that no longer exists.
            activity.mediaPlayer.setDisplay(null);
        }
    }
}
