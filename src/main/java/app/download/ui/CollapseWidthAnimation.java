package app.download.ui;

import android.view.View;

/**
 * Animates a view's width from its current size to nothing.
 */
public class CollapseWidthAnimation extends ResizeAnimation {
    public CollapseWidthAnimation(View view, int target) {
        super(view, target, true, false);
    }
}
