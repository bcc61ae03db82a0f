package app.browser.support;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import l.v.b.k_2;

public class SwipeCallback extends k_2.d {
    public final SwipeActions actions;

    public SwipeCallback(SwipeActions actions) {
        this.actions = actions;
    }

    @Override
    public boolean j(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        actions.onItemMoved(viewHolder.e(), target.e());
        // Always accepts the move after reporting it.
        return true;
    }

    @Override
    public void l(RecyclerView.ViewHolder viewHolder, int direction) {
        actions.onItemRemoved(viewHolder.e());
    }

    @Override
    public boolean h() {
        return true;
    }

    @Override
    public int e(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return 3084;
    }

    @Override
    public void i(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 1 is the swipe action state: fade and shrink the item while swiping
        if (actionState == 1) {
            // Fades three times faster than the drag: dX 100 with a 600 px list gives alpha 0.5. A
            // zero list height gives a non-finite alpha.
            float alpha = 1.0f - Math.abs(dX) / ((float) recyclerView.getHeight()) * 3.0f;
            // Shrinks with drag distance and reaches 0 when dX equals the item's height.
            float scale = 1.0f - Math.abs(dX) / ((float) viewHolder.a_5.getHeight());

            viewHolder.a_5.setAlpha(alpha);
            viewHolder.a_5.setScaleX(scale);
            viewHolder.a_5.setScaleY(scale);
        }
        super.i(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Positions are passed as given; this callback does no bounds checks.
     */
    public interface SwipeActions {
        void onItemRemoved(int position);
        void onItemMoved(int fromPosition, int toPosition);
    }
}
