package com.prisario.barcodescan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose drag scrolling can be switched off at runtime through setCallRoll.
 */
public class AdjustableRollScrollView extends ScrollView {
    private boolean callRoll = true;
    public AdjustableRollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While callRoll is false the touch is consumed without calling super, so the view never
        // scrolls but the event still stops here.
        if (!callRoll) return true;
        return super.onTouchEvent(ev);
    }

    public void setCallRoll(boolean canRoll) {
        this.callRoll = canRoll;
    }
}
