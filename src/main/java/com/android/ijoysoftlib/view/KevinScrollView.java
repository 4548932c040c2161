/*
 * Adds an elastic over-scroll to a scroll view: once the content is scrolled to its top or bottom,
 * further dragging shifts the single child by part of the finger distance. On release the child is
 * laid back at its recorded bounds with a 300 ms animation, and when that animation ends the
 * listener learns which edge was pulled. State flows across touch events: the child's bounds saved
 * at layout, the touch baseline set on down or non-edge moves, a moved flag, and the pull offset
 * carried from release to animation end. Without a child, touches pass straight to the base class.
 */
package com.android.ijoysoftlib.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class KevinScrollView extends ScrollView {
	/**
	 * Callbacks fire only after the bounce-back animation ends: top for a downward pull, bottom
	 * for an upward one.
	 */
	public static interface ScrollListener {
		void onTopReached();

		void onBottomReached();
	};

	private ScrollListener scrollListener;

	private View contentView;

	/**
	 * Baseline for pull distance; it keeps updating while not at an edge, so a pull is measured
	 * from where the edge was reached.
	 */
	private int lastTouchY;

	private boolean topPullEnabled = true;

	private boolean bottomPullEnabled = true;

	/**
	 * Child bounds from the last layout; pulls are applied relative to these and restored to them.
	 */
	private Rect originalRect = new Rect();

	private boolean moved = false;

	/**
	 * Positive means the content was dragged down, from the top edge; negative means dragged up,
	 * from the bottom edge.
	 */
	private int pullOffset = 0;

	public KevinScrollView(Context context) {
		super(context);
	}

	public KevinScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KevinScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean isAtBottom() {
		// Content shorter than the view counts as both at bottom and at top, so it can be pulled
		// either way.
		return contentView.getHeight() <= getHeight() + getScrollY();
	}

	private boolean isAtTop() {
		return getScrollY() == 0;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = this.getChildAt(0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout can run with no child present, so there are no bounds to save.
		if (contentView == null)
			return;
		originalRect.set(contentView.getLeft(), contentView.getTop(),
				contentView.getRight(), contentView.getBottom());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView == null)
			return super.dispatchTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (isAtTop() || isAtBottom()) {
				int offset = (int) (ev.getY() - this.lastTouchY);
				// A pull counts only at its own edge and when enabled: a downward (top) pull needs
				// the top reached, an upward (bottom) pull the bottom.
				if ((isAtTop() && topPullEnabled || offset <= 0)
						&& (isAtBottom() && bottomPullEnabled || offset >= 0)) {
					// Damping: a 100 px finger move shifts the content 48 px.
					offset = (int) (offset * 0.48);
					contentView.layout(originalRect.left, originalRect.top
							+ offset, originalRect.right, originalRect.bottom
							+ offset);
					moved = true;
				}
			} else {
				lastTouchY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (moved) {
				// Read before the layout reset below, which would make it zero.
				pullOffset = contentView.getTop() - originalRect.top;
				TranslateAnimation ta = new TranslateAnimation(0, 0,
						contentView.getTop(), originalRect.top);
				ta.setDuration(300);
				ta.setInterpolator(new AccelerateDecelerateInterpolator());
				ta.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						if (scrollListener != null) {
							if (pullOffset > 0)
								scrollListener.onTopReached();
							if (pullOffset < 0)
								scrollListener.onBottomReached();
							pullOffset = 0;
						}
					}
				});
				contentView.startAnimation(ta);
				// The real position snaps back at once; only the drawing is animated.
				contentView.layout(originalRect.left, originalRect.top,
						originalRect.right, originalRect.bottom);
				// Cleared so a later release without a pull starts no animation.
				moved = false;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int) ev.getY();
			break;
		}
		// Always forwarded, so normal scrolling still runs alongside the pull.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void setFillViewport(boolean fillViewport) {
		// Fill-viewport is forced on whatever value is passed, so a short child still stretches to
		// the view's height.
		super.setFillViewport(true);
	}
}
