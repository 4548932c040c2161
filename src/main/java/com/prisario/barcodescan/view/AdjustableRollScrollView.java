package com.prisario.barcodescan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose drag scrolling can be switched off at runtime through setCanRoll.
 */
public class AdjustableRollScrollView extends ScrollView {
    private boolean canRoll = true;
    public AdjustableRollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While canRoll is false the touch is consumed without calling super, so the view never
        // scrolls but the event still stops here.
        if (!canRoll) return true;
        return super.onTouchEvent(ev);
    }

    public void setCanRoll(boolean canRoll) {
        this.canRoll = canRoll;
    }
}
