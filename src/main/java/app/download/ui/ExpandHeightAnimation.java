package app.download.ui;

import android.view.View;

/**
 * Animates a view's height from 1 px to its measured size.
 */
public class ExpandHeightAnimation extends ResizeAnimation {
    public ExpandHeightAnimation(View view, int target) {
        super(view, target, false, true);
    }
}
