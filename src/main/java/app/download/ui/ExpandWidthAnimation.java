package app.download.ui;

import android.view.View;

/**
 * Animates a view's width from 1 px to its measured size.
 */
public class ExpandWidthAnimation extends ResizeAnimation {
    public ExpandWidthAnimation(View view, int target) {
        super(view, target, true, true);
    }
}
