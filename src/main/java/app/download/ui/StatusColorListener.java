/*
 * Applies each animation frame's value as the window's status bar color, so the animator must
 * produce int color values or the cast fails.
 */
package app.download.ui;

import android.animation.ValueAnimator;
import android.view.Window;

public final class StatusColorListener implements ValueAnimator.AnimatorUpdateListener {

    public final Window window;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        window.setStatusBarColor((int)animator.getAnimatedValue());
    }

    public StatusColorListener(Window window) {
        this.window = window;
    }
}
