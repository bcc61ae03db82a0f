package app.download.ui;

import android.view.View;

/**
 * Animates a view's height from its current size to nothing.
 */
public class CollapseAnimation extends ResizeAnimation {
    public CollapseAnimation(View view, int target) {
        super(view, target, false, false);
    }
}
