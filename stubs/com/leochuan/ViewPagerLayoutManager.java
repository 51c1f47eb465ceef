// Stand-in for the leochuan ViewPagerLayoutManager library's base layout manager (not served by any
// registry): lays the items out in one horizontal row, each itemSpace apart, the first one starting in
// the centre, and scrolls them sideways; subclasses transform each item by its distance from the centre.
package com.leochuan;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewPagerLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    private final int itemSpace;
    private int itemWidth;
    private int offset;
    private boolean centerOnTop;

    protected ViewPagerLayoutManager(int itemSpace) {
        this.itemSpace = itemSpace;
    }

    /** Changes the child by its distance from the centre, in item intervals (0 = centred). */
    protected abstract void transform(View child, float distance);

    /** The centred item is drawn over its neighbours. */
    public void setEnableBringCenterToFront(boolean enable) {
        centerOnTop = enable;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    /**
     * Only sideways scrolling is offered here, whereas the library's manager can also lay its
     * items out and scroll vertically, as set by its orientation.
     */
    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(first);
        offset = Math.max(0, Math.min(offset, maxOffset(state.getItemCount())));
        fill(recycler, state.getItemCount());
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || state.getItemCount() == 0) return 0;
        // The offset is clamped so scrolling stops at the first and last item, whereas the
        // library's manager can instead loop endlessly when its infinite mode is on.
        int target = Math.max(0, Math.min(offset + dx, maxOffset(state.getItemCount())));
        int consumed = target - offset;
        offset = target;
        fill(recycler, state.getItemCount());
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        offset = position * interval();
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return new PointF(Math.signum(targetPosition * interval() - offset), 0);
    }

    private int interval() {
        return itemWidth + itemSpace;
    }

    private int maxOffset(int itemCount) {
        return (itemCount - 1) * interval();
    }

    private void fill(RecyclerView.Recycler recycler, int itemCount) {
        detachAndScrapAttachedViews(recycler);
        int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int interval = Math.max(1, interval());
        List<Integer> visible = new ArrayList<>();
        for (int i = Math.max(0, (offset - center - itemWidth) / interval);
                i < itemCount && center + i * interval - offset - itemWidth / 2 < getWidth(); i++) {
            if (center + i * interval - offset + itemWidth / 2 > 0) visible.add(i);
        }
        if (centerOnTop) {
            // added farthest first, so the centred item is added (and drawn) last
            visible.sort((p, q) -> Math.abs(q * interval - offset) - Math.abs(p * interval - offset));
        }
        int top = getPaddingTop();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i : visible) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            int left = center + i * interval - offset - w / 2;
            int childTop = top + Math.max(0, (height - h) / 2);
            layoutDecoratedWithMargins(child, left, childTop, left + w, childTop + h);
            transform(child, (i * interval - offset) / (float) interval);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }
}
