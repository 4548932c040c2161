/*
 * Draws a one-pixel divider above every RecyclerView row except the one at adapter position 0.
 * getItemOffsets reserves the gap and onDraw fills it with a fixed-colour rectangle spanning the
 * parent's padded width.
 */
package com.google.zxing.client.android.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SelfItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Starts at 0 and becomes 1 the first time getItemOffsets sees a row other than the first;
     * onDraw uses it as the divider thickness.
     */
    private float mDividerHeight;
    private Paint mPaint;

    public SelfItemDecoration() {
        super();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xffe6e6e6);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = 1;
            mDividerHeight = 1;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        int itemPosition;
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition == 0) {
                continue;
            }
            // The rectangle fills the gap reserved above the row, e.g. a row whose top is 120 gets
            // a divider from 119 to 120.
            float top = view.getTop() - mDividerHeight;
            float left = parent.getPaddingLeft();
            float bottom = view.getTop();
            float right = parent.getWidth() - parent.getPaddingRight();
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
