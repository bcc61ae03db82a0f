package app.download.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view's width or height from 1 px to target (then leaves it to wrap its content), or
 * shrinks it from target to nothing (then hides it).
 */
public abstract class ResizeAnimation extends Animation {
    public final View view;
    public final int target;
    public final boolean width;
    public final boolean expand;

    public ResizeAnimation(View view, int target, boolean width, boolean expand) {
        this.view = view;
        this.target = target;
        this.width = width;
        this.expand = expand;
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        int size;
        if (expand) {
            size = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.max(1, (int) (target * interpolatedTime));
        } else if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
            size = target;
        } else {
            size = target - (int) (target * interpolatedTime);
        }
        if (width) {
            view.getLayoutParams().width = size;
        } else {
            view.getLayoutParams().height = size;
        }
        view.requestLayout();
    }
}
