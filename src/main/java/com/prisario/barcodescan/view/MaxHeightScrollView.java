/*
 * A scroll view whose height is capped at maxHeight dp, 200 by default. onMeasure discards the
 * parent's height spec and passes an AT_MOST spec of that size to the normal measuring.
 */
package com.prisario.barcodescan.view;

import android.content.Context;
import android.util.AttributeSet;

import util.DisplayUtils;

public class MaxHeightScrollView extends ObservableScrollView {

    private int maxHeight = 200;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DisplayUtils.dpToPx(getContext(), maxHeight), MeasureSpec.AT_MOST));
    }

    /**
     * The value is in dp; it is converted to pixels on each onMeasure, which requestLayout
     * triggers.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }
}
