package com.renlario.fast.web.browser.CustomView;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal, non-reversed layout whose scroll bar methods return values on a scale of 100 units per
 * item instead of pixels.
 */
public class CustomLayoutManager extends LinearLayoutManager {
    public CustomLayoutManager(android.content.Context context) {

        super(context, LinearLayoutManager.HORIZONTAL, false);

    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        int itemCount = getItemCount();
        // The Math.max call keeps an empty list at 0 instead of -100. For 5 items this gives 400.
        return Math.max((itemCount - 1) * 100, 0);
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        int visibleItemCount = getChildCount();
        return visibleItemCount > 0 ? 300 : 0;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        int visibleItemCount = getChildCount();
        if (visibleItemCount <= 0) return 0;

        // When findLastVisibleItemPosition() is the last index, this returns the full range, so the position reads as the
        // end.
        if (findLastVisibleItemPosition() == getItemCount() - 1) {
            return Math.max((getItemCount() - 1) * 100, 0);
        }

        // 获取第一个可见的item位置
        int first = findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) return 0;

        // 获取该item的view
        View firstView = findViewByPosition(first);
        if (firstView == null) return 0;

        // 计算item左边已经滚出屏幕的比例
        int left = getDecoratedLeft(firstView);
        int width = getDecoratedMeasuredWidth(firstView);
        // The Math.abs call turns a negative left into a positive percentage, and integer division
        // truncates it. For example, left -30 and width 120 give 25, and with first 2 the result
        // is 225.
        int hiddenRatio = width > 0 ? Math.abs(left * 100 / width) : 0;
        // An aligned item after the first one reports one unit below its start. For example, first
        // 3 gives 299 rather than 300.
        if (hiddenRatio == 0 && first > 0) return first * 100 - 1;

        // 总位置 = 滚过的item总数 + 当前item隐藏比例
        return first * 100 + hiddenRatio;

    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        int visibleItemCount = getChildCount();
        return visibleItemCount > 0 ? 300 : 0;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        int visibleItemCount = getChildCount();
        if (visibleItemCount <= 0) return 0;

        if (findLastVisibleItemPosition() == getItemCount() - 1) {
            return Math.max((getItemCount() - 1) * 100, 0);
        }

        // 获取第一个可见的item位置
        int first = findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) return 0;

        // 获取该item的view
        View firstView = findViewByPosition(first);
        if (firstView == null) return 0;

        // 计算item已经滚出屏幕的比例
        int top = getDecoratedTop(firstView);
        int height = getDecoratedMeasuredHeight(firstView);
        // Same scale as the horizontal offset. For example, top -45 and height 90 give 50, so first 1 gives 150.
        int hiddenRatio = height > 0 ? Math.abs(top * 100 / height) : 0;
        if (hiddenRatio == 0 && first > 0) return first * 100 - 1;

        // 总位置 = 滚过的item总数 + 当前item隐藏比例
        return first * 100 + hiddenRatio;

    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        int itemCount = getItemCount();
        return Math.max((itemCount - 1) * 100, 0);
    }

}
