/*
 * Connects ItemTouchHelper gestures on a RecyclerView to a SwipeActions receiver. Dragging an item
 * reports its old and new adapter positions, and swiping it left or right reports its position for
 * removal. A long press starts a drag in any of the four directions. While an item is being
 * swiped, it fades and shrinks as it moves further horizontally.
 */
package app.browser.support;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

public class SwipeCallback extends ItemTouchHelper.Callback {
    public final SwipeActions actions;

    public SwipeCallback(SwipeActions actions) {
        this.actions = actions;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        actions.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking the
        // drag from the target position. The adapter itself is changed only by the receiver.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        actions.onItemRemoved(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Fade and shrink the item while swiping
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The fade is measured against the list height, three times faster. With a 1000px
            // list, a dX of 200 gives 1 - 0.6 = 0.4.
            float alpha = 1.0f - Math.abs(dX) / recyclerView.getHeight() * 3.0f;
            // Shrinks with drag distance and stays at 0 once dX reaches the item's height.
            float scale = Math.max(0.0f, 1.0f - Math.abs(dX) / viewHolder.itemView.getHeight());

            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setScaleX(scale);
            viewHolder.itemView.setScaleY(scale);
        }
        // The superclass applies the dX/dY translation, so the item still follows the finger while
        // it fades.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Implemented by the list owner to apply the removals and moves reported above to its data.
     */
    public interface SwipeActions {
        void onItemRemoved(int position);
        void onItemMoved(int fromPosition, int toPosition);
    }
}
