package app.download.ui;

import android.animation.ValueAnimator;
import android.view.Window;

/**
 * Same as StatusColorListener: each frame's animated int becomes the status bar color.
 */
public final class StatusColorAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final Window window;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        window.setStatusBarColor((int)animator.getAnimatedValue());
    }

    public StatusColorAnimator(Window window) {
        this.window = window;
    }
}
