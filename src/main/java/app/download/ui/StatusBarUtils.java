package app.download.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.browser.support.BrowserUtils;

/**
 * Status bar colours, short messages and the speed and time-left texts of the downloads screen.
 */
public final class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Fades the status bar from its current colour to the given one.
     */
    public static void tintStatusBar(Activity activity, int color) {
        ValueAnimator animator = ValueAnimator.ofArgb(activity.getWindow().getStatusBarColor(), color);
        animator.addUpdateListener(new StatusColorListener(activity.getWindow()));
        animator.setDuration(300);
        animator.start();
    }

    /** For example 1536 bytes per second gives "1.5KB/s". */
    public static String formatSpeed(Context context, long bytesPerSecond) {
        return BrowserUtils.formatSize(bytesPerSecond) + "/s";
    }

    /** For example 3725000 ms gives "1h 2m 5s left"; unknown (negative) times give "". */
    public static String formatTimeLeft(Context context, long millis) {
        if (millis < 0) {
            return "";
        }
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return hours + "h " + minutes + "m " + seconds + "s left";
        }
        if (minutes > 0) {
            return minutes + "m " + seconds + "s left";
        }
        return seconds + "s left";
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
