/*
 * A RecyclerView whose height is capped during measuring. In mode 0, or until the children have
 * overflowed, the cap is collapsedHeight; otherwise it is expandedHeight. Both are plain integers
 * from XML (defaults 360 and 536870911) used directly as pixels. setMode relayouts only on a real
 * change. setCanRoll(false) makes the view ignore touches entirely.
 */
package com.prisario.barcodescan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.attrs.StyleableIds;

public class ShowContentRecyclerView extends RecyclerView {
    private Context context;
    private int mode = 0;
    private int collapsedHeight = 360;
    private int expandedHeight = 536870911;
    private boolean overflowed = false;
    private boolean canRoll = true;

    public ShowContentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs == null) {
            return;
        }
        // A null TypedArray leaves the defaults in place, the same as missing attributes.
        TypedArray typedArray = getResources().obtainAttributes(attrs, StyleableIds.ShowContentRecyclerView);
        if (typedArray != null) {
            collapsedHeight = typedArray.getInt(0, 360);
            expandedHeight = typedArray.getInt(1, 536870911);
            typedArray.recycle();
        }
    }

    public boolean isOverflowed() {
        return overflowed;
    }

    public int getMode() {
        return mode;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cap is chosen from the overflowed value of the previous measure. The first pass that
        // detects overflow still uses collapsedHeight, and mode 1 expands only from the next
        // measure onward.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mode == 0 || !overflowed ? collapsedHeight : expandedHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 计算所有子View的高度之和 (the children super has just laid out)
        int actualHeight = 0;
        // Only the children super has just laid out are summed. A RecyclerView has views only for
        // visible items, so items scrolled out of view are not counted.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = child.getMeasuredHeight();
            actualHeight += childHeight;
        }
        // overflowed latches: once the children are taller than collapsedHeight it stays true,
        // even if items are later removed.
        if (!overflowed && actualHeight > collapsedHeight) {
            overflowed = true;
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // With canRoll false this returns false without calling super, so the touch is not
        // consumed and goes back to the parent views.
        return canRoll && super.onTouchEvent(ev);
    }

    public void setCanRoll(boolean canRoll) {
        this.canRoll = canRoll;
    }

    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            requestLayout();
        }
    }
}
