/*
 * Draws a pill-shaped segmented selector: an outline made of two lines and two half-circle arcs, a
 * filled rounded highlight under the checked item, and each label centered in an equal-width
 * segment. Lifting a tap inside the view picks the segment under it. That starts a 300 ms slide of
 * the highlight from the old segment and reports the index to the listener. checkedIndex holds the
 * target, and animOffset holds how many segments the highlight still lags behind it; onDraw reads
 * both.
 */
package com.prisario.barcodescan.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import util.DisplayUtils;

public class HorizontalRadioLayout extends View {
    private String[] itemList;
    private Paint paint;
    private final float strokeWidth;
    private final float inset;
    private int checkedIndex = 0;
    /**
     * Distance in segments between the checked index and where the highlight is drawn.
     * drawHighlight places the highlight at checkedIndex - animOffset, and 0 means it is at rest.
     */
    private float animOffset = 0;
    private Path linePath = null;
    private ValueAnimator animator;
    private OnCheckChangeListener onCheckChangeListener;
    private RectF leftArcRect;
    private RectF rightArcRect;

    public HorizontalRadioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HorizontalRadioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        strokeWidth = DisplayUtils.dpToPx(context, 1.0f);
        inset = 1f;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtils.spToPx(getContext(), 16));
        paint.setTextAlign(Paint.Align.CENTER);

        itemList = new String[]{"NONE", "NONE", "NONE"};
    }

    private void drawOutline(Canvas canvas, float width, float height) {
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFDADFE6);

        // Each segment must be at least as wide as the view is tall. Otherwise this method and the
        // other draw steps return and the view stays blank. For example, three items at 48 px
        // height need a width of at least 144 px.
        if (width < height * itemList.length) return;

        // The path and arc rects are built on the first draw at each size; onSizeChanged drops
        // them.
        if (linePath == null) {
            linePath = new Path();
            float radius = height / 2;
            linePath.moveTo(radius, strokeWidth);
            linePath.lineTo(width - radius, strokeWidth);
            linePath.moveTo(width - radius, height - strokeWidth);
            linePath.lineTo(radius, height - strokeWidth);
        }
        canvas.drawPath(linePath, paint);

        if (leftArcRect == null) {
            leftArcRect = new RectF(strokeWidth, strokeWidth, height - strokeWidth, height - strokeWidth);
        }
        // Sweeping 180 degrees from 90 traces the left half of the circle from bottom to top. The
        // right arc starts at -90 and covers the right half, so both meet the straight edges drawn
        // at strokeWidth from top and bottom.
        canvas.drawArc(leftArcRect, 90, 180, false, paint);

        if (rightArcRect == null) {
            rightArcRect = new RectF(width - height + strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
        }
        canvas.drawArc(rightArcRect, -90, 180, false, paint);
    }

    private void drawHighlight(Canvas canvas, float width, float height) {
        paint.setColor(0xFF1CAC71);
        paint.setStyle(Paint.Style.FILL);

        if (width < height * itemList.length) return;

        // The highlight spans one segment, shrunk by strokeWidth + inset on each side, and sits at
        // a fractional position while sliding. For example, width 300, three items, strokeWidth 3
        // and inset 1 give left 4 and right 96 at rest on index 0. Halfway from index 2 to 0
        // (animOffset -1) it spans 104 to 196.
        float roundRectLeft = strokeWidth + inset + (checkedIndex - animOffset) * width / itemList.length;
        float roundRectRight = (checkedIndex - animOffset + 1) * (width / itemList.length) - strokeWidth - inset;
        float radius = height / 2 - strokeWidth - inset;
        canvas.drawRoundRect(new RectF(roundRectLeft, strokeWidth + inset, roundRectRight, height - strokeWidth - inset), radius, radius, paint);
    }

    private void drawItemText(Canvas canvas, float width, float height, int index) {
        paint.setStyle(Paint.Style.FILL);
        // Only the checked label at rest is white over the highlight; during a slide every label
        // is black.
        paint.setColor(index == checkedIndex && animOffset == 0 ? Color.WHITE : Color.BLACK);

        if (width < height * itemList.length) return;

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Adding half the font box height and subtracting fm.bottom centers the text box
        // vertically on height / 2. The x position is the middle of segment index.
        canvas.drawText(itemList[index], (index + 0.5f) * (width / itemList.length), height / 2 + (fm.bottom - fm.top) / 2 - fm.bottom, paint);
    }

    private void animateOffset(float offset) {
        // A running slide is cancelled first, and its cancel callback zeroes animOffset. The new
        // animator then runs from offset down to 0. Offset is the full distance of this tap from
        // the old checkedIndex, not from wherever the highlight had visibly reached.
        animOffset = offset;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, 0);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animOffset = 0;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animOffset = 0;
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        drawOutline(canvas, width, height);
        drawHighlight(canvas, width, height);

        for (int i = 0; i < itemList.length; i++) {
            drawItemText(canvas, width, height, i);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        linePath = null;
        leftArcRect = null;
        rightArcRect = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP selects. Zones are split at multiples of width / item count, a touch
        // exactly on a boundary goes to the lower index, and at most four segments are handled.
        // Touches left of 0 or right of the width select nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float width = getWidth();
            float touchX = event.getX();
            float itemCount = itemList.length;
            // Only the lower edge is checked here. The listener below is called on every such
            // lift, even when the tap lands on the already checked segment or outside every zone.
            if (event.getY() <= getHeight()) {
                int previousIndex = checkedIndex;
                if (touchX >= 0 && touchX <= 1 / itemCount * width) {
                    if (previousIndex != 0) {
                        checkedIndex = 0;
                        // The offset is new index minus old. For example, 0 - 2 = -2 when moving
                        // from the third segment to the first, so the highlight starts drawn at
                        // position 2.
                        animateOffset(0.0f - previousIndex);
                        invalidate();
                    }
                } else if (touchX > 1 / itemCount * width && touchX <= 2 / itemCount * width) {
                    if (previousIndex != 1) {
                        checkedIndex = 1;
                        animateOffset(1.0f - previousIndex);
                        invalidate();
                    }
                } else if (touchX > 2 / itemCount * width && touchX <= 3 / itemCount * width) {
                    if (itemList.length >= 3 && previousIndex != 2) {
                        checkedIndex = 2;
                        animateOffset(2.0f - previousIndex);
                        invalidate();
                    }
                } else if (touchX > 3 / itemCount * width && touchX <= width * (4 / itemCount)) {
                    if (itemList.length >= 4 && previousIndex != 3) {
                        checkedIndex = 3;
                        animateOffset(3.0f - previousIndex);
                        invalidate();
                    }
                }
                if (onCheckChangeListener != null) {
                    onCheckChangeListener.onCheckChanged(checkedIndex);
                }
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view so that ACTION_UP arrives.
        return true;
    }

    public void setItemList(String[] itemList) {
        // A null list or one with fewer than two items is ignored and the current labels stay. The
        // cached outline depends only on the size, so it is not rebuilt here.
        if (itemList != null && itemList.length >= 2) {
            this.itemList = itemList;
            invalidate();
        }
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(int position);
    }
}
