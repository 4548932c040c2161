/*
 * Limits the view's height during measuring. onMeasure measures the text's single-line width with
 * the view's own paint. In mode 0, or until that width has exceeded foldWidth (200 dp), the height
 * spec becomes AT_MOST foldWidth; otherwise the height cap is the measured text width. setMode
 * requests a new layout only when the mode really changes.
 */
package com.prisario.barcodescan.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import util.DisplayUtils;

public class FoldTextView extends AppCompatTextView {
    Context context;
    private boolean folded = false;
    private int foldWidth;
    private int mode = 0;

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        foldWidth = DisplayUtils.dpToPx(getContext(), 200);
    }

    public int getMode() {
        return mode;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String text = getText().toString();
        Paint paint = getPaint();
        int contentWidth = (int) paint.measureText(text);
        // folded latches: once the text has been wider than foldWidth it stays true, even if the
        // text is later shortened.
        if (!folded && contentWidth > foldWidth) {
            folded = true;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mode == 0 || !folded ? foldWidth : contentWidth, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            requestLayout();
        }
    }
}
