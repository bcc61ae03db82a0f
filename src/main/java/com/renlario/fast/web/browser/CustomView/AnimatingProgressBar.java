/*
 * Each of the two progress values has its own ValueAnimator, created on first use. Each new target
 * cancels the running animator and starts it again from the value now shown, using
 * accelerate-decelerate easing. Animator frames go to the superclass setters through the private
 * helpers. Clearing the animate flag skips the animators, and detaching from the window cancels
 * both. For example, at progress 20, setProgress(80) runs 20 to 80; a setProgress(100) arriving at
 * 50 restarts it as 50 to 100.
 */
package com.renlario.fast.web.browser.CustomView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

/**
 * A ProgressBar whose {@link #setProgress(int)} and {@link #setSecondaryProgress(int)}
 * animate towards the new value instead of setting it directly.
 */
public class AnimatingProgressBar extends ProgressBar {

    /**
     * One static interpolator is shared by every instance and by both animators.
     */
    public static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    public ValueAnimator progressAnimator;
    public ValueAnimator secondaryProgressAnimator;
    public boolean animate = true;

    public AnimatingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This calls the superclass directly, because going through the overridden setProgress would
     * cancel and restart the animator on every frame.
     */
    private void setProgressFromAnimator(int progress) {
        super.setProgress(progress);
    }

    private void setSecondaryProgressFromAnimator(int progress) {
        super.setSecondaryProgress(progress);
    }

    /**
     * The cancel comes first so that a running animator's next frame cannot overwrite the 0; only
     * primary progress is reset.
     */
    public void resetProgress() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        super.setProgress(0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the animators from driving a view that is no longer attached.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (secondaryProgressAnimator != null) {
            secondaryProgressAnimator.cancel();
        }
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    @Override
    public synchronized void setProgress(int newProgress) {
        // With animation off the value is applied at once.
        if (!animate) {
            super.setProgress(newProgress);
            return;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // The update listener is attached only once, when the animator is created; later calls
        // reuse the same animator and only replace its range.
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(getProgress(), newProgress);
            progressAnimator.setInterpolator(interpolator);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setProgressFromAnimator((Integer)animation.getAnimatedValue());
                }
            });
        } else {
            // Starting from getProgress(), the value last drawn, lets an interrupted animation
            // carry on without a jump.
            progressAnimator.setIntValues(getProgress(), newProgress);
        }
        progressAnimator.start();
    }

    @Override
    public synchronized void setSecondaryProgress(int newProgress) {
        if (!animate) {
            super.setSecondaryProgress(newProgress);
            return;
        }
        // Same cancel-then-restart scheme as setProgress, using the separate secondary animator.
        if (secondaryProgressAnimator != null) {
            secondaryProgressAnimator.cancel();
        }
        if (secondaryProgressAnimator == null) {
            secondaryProgressAnimator = ValueAnimator.ofInt(getSecondaryProgress(), newProgress);
            secondaryProgressAnimator.setInterpolator(interpolator);
            secondaryProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setSecondaryProgressFromAnimator((Integer)animation.getAnimatedValue());
                }
            });
        } else {
            secondaryProgressAnimator.setIntValues(getSecondaryProgress(), newProgress);
        }
        secondaryProgressAnimator.start();
    }
}
