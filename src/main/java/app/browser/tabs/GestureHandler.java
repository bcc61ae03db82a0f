package app.browser.tabs;

/**
 * The player's gesture listener: SwipeGestureListener turns scrolls into seek, volume and
 * brightness changes for the listener, which must be a MediaPlayerActivity.
 */
public class GestureHandler extends SwipeGestureListener {

    /** Implemented by the screen that the gestures control. */
    public interface GestureActionListener {
    }

    public GestureActionListener listener;
}
