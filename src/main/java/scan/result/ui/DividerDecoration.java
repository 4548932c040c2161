/*
 * Draws a short vertical divider to the right of each item in a RecyclerView, using the theme's
 * list divider drawable. getItemOffsets reserves the divider's intrinsic width on the right of
 * every item except those judged to end a row. onDraw paints a divider 15 dp tall, centred
 * vertically, beside each visible child. Row ends are worked out from the span count of a grid or
 * staggered grid layout manager.
 */
package scan.result.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import util.DisplayUtils;

public class DividerDecoration extends RecyclerView.ItemDecoration {



    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;


    /**
     * 使用系统列表分割线
     */
    public DividerDecoration(Context context) {
        //获取分割线
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();

    }



    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isItemAtRowEnd(RecyclerView parent, int itemPosition, int spanCount, int layoutCount) {
        RecyclerView.LayoutManager pm = parent.getLayoutManager();
        if (pm instanceof GridLayoutManager) {
            // Example with 3 spans: positions 2, 5 and 8 give (position + 1) % 3 == 0 and get no
            // right offset.
            if ((itemPosition + 1) % spanCount == 0) {
                return true;
            }
        } else if (pm instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) pm).getOrientation();
            if (orientation == RecyclerView.VERTICAL) {
                if ((itemPosition + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // For a horizontal staggered grid, the last partial group counts as the row end:
                // with 7 items and 3 spans, 7 is rounded down to 6, so position 6 and later
                // qualify.
                layoutCount = layoutCount - layoutCount % spanCount;
                if (itemPosition >= layoutCount) {
                    return true;
                }
            }
        }
        return false;
    }

    public void drawDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            // Half the divider height: 7.5 dp each way from the child's vertical centre, margins
            // included.
            int halfLength = DisplayUtils.dpToPx(parent.getContext(),7.5f);



            // 对RecyclerView的每个ItemView绘制分割线
            divider.setBounds(left, (top + bottom) / 2 -halfLength, right, (top + bottom) / 2 +halfLength);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // Uses the adapter's total item count rather than the number of attached children, because
        // the rounding in the horizontal case needs the full list.
        int childCount = parent.getAdapter().getItemCount();
        if (isItemAtRowEnd(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent);
    }
}
