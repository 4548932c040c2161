/*
 * Forwards single-pointer drags on this image view to a ScaleListener. A press reports a start,
 * movement away from the press point reports the current raw screen position, and release or
 * cancel reports the end. The listener given to setListener is the only receiver of these calls.
 */
package com.google.zxing.client.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleView extends AppCompatImageView {

    private ScaleListener mListener;
    private float mDownX, mDownY;

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        mListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action, including the default branch, keeps this view as the
        // target of the whole gesture so move and up events keep arriving.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mListener.markerTouchStart();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Movement is measured against the press point, not the previous move: a press at
                // (100, 200) then a move to (100, 200) reports nothing, while a move to (103, 200)
                // reports (103, 200).
                float dx = Math.abs(event.getRawX() - mDownX);
                float dy = Math.abs(event.getRawY() - mDownY);
                if (dx > 0 || dy > 0) {
                    mListener.markerTouchMove(event.getRawX(), event.getRawY());
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.markerTouchEnd();
                return true;
            default:
                return true;
        }
    }

    public interface ScaleListener {

        void markerTouchStart();

        void markerTouchMove(float x, float y);

        void markerTouchEnd();
    }

    public void setListener(ScaleListener listener) {
        mListener = listener;
    }
}
