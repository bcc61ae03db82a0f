/*
 * Turns scroll gestures on a media player screen into brightness, volume and seek changes. Each
 * scroll event is classified by the angle from the gesture's start to the current point. Vertical
 * swipes left of swipeDistance step the window brightness, vertical swipes right of it step the
 * music stream volume, and horizontal swipes seek the MediaPlayer. Vertical steps happen only on
 * every fourth event through the shared spareCounter, and delayed handler messages are rescheduled
 * on each event. All state lives in the MediaPlayerActivity reached through the GestureHandler
 * subclass.
 */
package app.browser.tabs;

import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renlario.adblocker.web.browser.MediaPlayerActivity;

import app.util.PrefsHelper;
import timber.log.Timber;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * The four directions that onScroll chooses from the swipe angle.
     */
    public enum SwipeDirection {
        up,
        down,
        left,
        right;

        /**
         * Half-open range [from, to). So 45 counts as up, while 135 falls outside every band and ends
         * up as left.
         */
        public static boolean inRange(double angle, float from, float to) {
            return angle >= ((double) from) && angle < ((double) to);
        }
    }

    /**
     * start is the gesture's down event and end is the current one, so the direction follows the
     * whole swipe. distanceX is the movement since the previous event and is positive when the
     * finger moves left.
     */
    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        SwipeDirection down = SwipeDirection.down;
        SwipeDirection left = SwipeDirection.left;
        SwipeDirection right = SwipeDirection.right;
        SwipeDirection up = SwipeDirection.up;
        float x = start.getX();
        float y = start.getY();
        float endX = end.getX();
        // Swipe angle in degrees, 0 pointing right and counting counter-clockwise
        double degrees = ((Math.atan2(y - end.getY(), endX - x) + Math.PI) * 180.0d / Math.PI + 180.0d) % 360.0d;
        // Screen y grows downward, hence start minus end. Worked angles: straight up gives 90
        // (up), straight right gives 0 (right), straight down gives 270 (down) and straight left
        // gives 180 (left); 30 is right, 300 is down and 200 is left.
        SwipeDirection direction = SwipeDirection.inRange(degrees, 45.0f, 135.0f) ? up : SwipeDirection.inRange(degrees, 0.0f, 45.0f) ? right : SwipeDirection.inRange(degrees, 315.0f, 360.0f) ? right : SwipeDirection.inRange(degrees, 225.0f, 315.0f) ? down : left;
        // Works only when this object is a GestureHandler whose listener is a MediaPlayerActivity;
        // otherwise either cast throws ClassCastException.
        MediaPlayerActivity mediaPlayerActivity = (MediaPlayerActivity) ((GestureHandler) this).listener;
        // The cast happens before the multiply, so the fraction is dropped: distanceX = 2.7 gives
        // 200, and distanceX = 0.9 gives 0.
        int seekStep = (int) distanceX * 100;
        // pendingSeek grows on every event, vertical ones included, and nothing here resets it.
        mediaPlayerActivity.pendingSeek += seekStep;
        if (direction.equals(up)) {
            Timber.d("Up " + distanceX);
            // A start exactly at swipeDistance takes this brightness branch, because it is tested
            // first.
            if (start.getX() <= mediaPlayerActivity.swipeDistance) {
                mediaPlayerActivity.brightnessMode = false;
                // Any pending message 4 is removed before a new one is queued 250 ms out, so it
                // arrives only once events have paused for that long.
                mediaPlayerActivity.handler.removeMessages(4);
                mediaPlayerActivity.handler.sendEmptyMessage(3);
                mediaPlayerActivity.handler.sendEmptyMessageDelayed(4, 250L);
                Window window = mediaPlayerActivity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                float brightness = attributes.screenBrightness;
                // spareCounter is shared by all four vertical branches, so events in any of them
                // count toward the next step.
                if (brightness < 1.0f) {
                    // Only step on every fourth scroll event
                    if (++mediaPlayerActivity.spareCounter >= 4) {
                        mediaPlayerActivity.spareCounter = 0;
                        // One step adds 0.1: 0.5 becomes 0.6, which is saved as vBrightness and
                        // shown as (int)(0.6 * 15) = 9.
                        attributes.screenBrightness = brightness + 0.1f;
                        mediaPlayerActivity.settingsPrefs.edit().putFloat("vBrightness", attributes.screenBrightness).apply();
                        mediaPlayerActivity.currentVolumeText.setText(((int) ((attributes.screenBrightness / 1.0f) * 15.0f)) + "");
                        window.setAttributes(attributes);
                    }
                } else {
                    // At or above 1.0 the value is saved and shown without being changed.
                    mediaPlayerActivity.settingsPrefs.edit().putFloat("vBrightness", attributes.screenBrightness).apply();
                    PrefsHelper.setNumberText("", (int) ((attributes.screenBrightness / 1.0f) * 15.0f), mediaPlayerActivity.currentVolumeText);
                }
            } else if (start.getX() >= mediaPlayerActivity.swipeDistance) {
                mediaPlayerActivity.brightnessMode = true;
                mediaPlayerActivity.handler.removeMessages(4);
                mediaPlayerActivity.handler.sendEmptyMessage(3);
                mediaPlayerActivity.handler.sendEmptyMessageDelayed(4, 250L);
                int streamVolume = mediaPlayerActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int streamMaxVolume = mediaPlayerActivity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Volume rises one index per fourth event, up to the stream maximum; flag 0 sets
                // it without showing the system volume panel.
                if (streamVolume < streamMaxVolume) {
                    if (++mediaPlayerActivity.spareCounter >= 4) {
                        mediaPlayerActivity.spareCounter = 0;
                        int newVolume = streamVolume + 1;
                        mediaPlayerActivity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                        PrefsHelper.setNumberText("", newVolume, mediaPlayerActivity.currentVolumeText);
                    }
                } else {
                    PrefsHelper.setNumberText("", streamMaxVolume, mediaPlayerActivity.currentVolumeText);
                }
            }
        } else if (direction.equals(down)) {
            Timber.d("Down " + distanceX);
            if (start.getX() <= mediaPlayerActivity.swipeDistance) {
                mediaPlayerActivity.brightnessMode = false;
                mediaPlayerActivity.handler.removeMessages(4);
                mediaPlayerActivity.handler.sendEmptyMessage(3);
                mediaPlayerActivity.handler.sendEmptyMessageDelayed(4, 250L);
                Window window = mediaPlayerActivity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                float brightness = attributes.screenBrightness;
                // Brightness is lowered in steps of 0.1 only while it is above 0.1; at or below
                // that, the current value is only shown.
                if (brightness > 0.1f) {
                    if (++mediaPlayerActivity.spareCounter >= 4) {
                        mediaPlayerActivity.spareCounter = 0;
                        attributes.screenBrightness = brightness - 0.1f;
                        window.setAttributes(attributes);
                        mediaPlayerActivity.settingsPrefs.edit().putFloat("vBrightness", attributes.screenBrightness).apply();
                        PrefsHelper.setNumberText("", (int) ((attributes.screenBrightness / 1.0f) * 15.0f), mediaPlayerActivity.currentVolumeText);
                    }
                } else {
                    PrefsHelper.setNumberText("", (int) ((brightness / 1.0f) * 15.0f), mediaPlayerActivity.currentVolumeText);
                }
            } else if (start.getX() >= mediaPlayerActivity.swipeDistance) {
                mediaPlayerActivity.brightnessMode = true;
                mediaPlayerActivity.handler.removeMessages(4);
                mediaPlayerActivity.handler.sendEmptyMessage(3);
                mediaPlayerActivity.handler.sendEmptyMessageDelayed(4, 250L);
                int streamVolume = mediaPlayerActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mediaPlayerActivity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Volume goes down one index per fourth event and stops at 0.
                if (streamVolume > 0) {
                    if (++mediaPlayerActivity.spareCounter >= 4) {
                        mediaPlayerActivity.spareCounter = 0;
                        int newVolume = streamVolume - 1;
                        mediaPlayerActivity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                        PrefsHelper.setNumberText("", newVolume, mediaPlayerActivity.currentVolumeText);
                    }
                } else {
                    PrefsHelper.setNumberText("", streamVolume, mediaPlayerActivity.currentVolumeText);
                }
            }
        } else if (direction.equals(left) || direction.equals(right)) {
            // Horizontal swipes pause running playback, note that it should resume, and hide the
            // ad view before seeking.
            if (mediaPlayerActivity.mediaPlayer.isPlaying()) {
                mediaPlayerActivity.resumeAfterSeek = true;
                mediaPlayerActivity.pausePlayback();
                mediaPlayerActivity.adViewContent.setVisibility(View.GONE);
            }
            // Message 2 is pushed back the same way as message 4 above, so it fires 250 ms after
            // the last horizontal event.
            mediaPlayerActivity.handler.removeMessages(2);
            mediaPlayerActivity.handler.sendEmptyMessage(1);
            mediaPlayerActivity.handler.sendEmptyMessageDelayed(2, 250L);
            Timber.d("Lef or Right " + distanceX);
            // The sign is tested on the text. distanceX = -3.4 gives seekStep = -300, seekOffset "300"
            // and a "[+" label. seekStep = 0 takes the else branch and gives "-0", which parses as 0.
            String stepText = String.valueOf(seekStep);
            String seekOffset;
            String seekLabel;
            // A negative scroll distance seeks forward, a positive one backward
            if (stepText.contains("-")) {
                seekOffset = stepText.replace("-", "");
                // The label shows the accumulated pendingSeek with its sign stripped: -900 is
                // passed to formatTime as 900.
                String pendingText = String.valueOf(mediaPlayerActivity.pendingSeek).replace("-", "");
                seekLabel = PrefsHelper.startBuilder("[+").append(mediaPlayerActivity.formatTime(Integer.valueOf(pendingText).intValue())).append("]").toString();
            } else {
                seekOffset = PrefsHelper.concatWithInt("-", seekStep);
                seekLabel = PrefsHelper.startBuilder("[-").append(mediaPlayerActivity.formatTime(mediaPlayerActivity.pendingSeek)).append("]").toString();
            }
            // The indicator shows the current position, then the label on a second line.
            String seekText = PrefsHelper.concat(mediaPlayerActivity.formatTime(mediaPlayerActivity.mediaPlayer.getCurrentPosition()), "\n", seekLabel);
            mediaPlayerActivity.seekValueText.setText(seekText);
            int currentPosition = mediaPlayerActivity.mediaPlayer.getCurrentPosition();
            // MediaPlayer positions are in milliseconds, so each whole unit of distanceX moves
            // playback by 100 ms: at 10000 with seekOffset "-200" it seeks to 9800.
            mediaPlayerActivity.mediaPlayer.seekTo(Integer.parseInt(seekOffset) + currentPosition);
        }
        // Always returns true, which marks every scroll as handled.
        return true;
    }
}
