/*
 * Gives its content a shake each time startAnim is called: a rotation about its centre between -12
 * and 12 degrees.
 */
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

/**
 * The drawer's gift row: its content gives a short shake each time the drawer opens.
 */
public class AppWallSidebarAnimLayout extends FrameLayout {

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim() {
        RotateAnimation shake = new RotateAnimation(-12, 12,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One run plus five reverse repeats of 80 ms each makes six swings, about 480 ms in all.
        shake.setDuration(80);
        shake.setRepeatCount(5);
        shake.setRepeatMode(Animation.REVERSE);
        // Clearing first restarts the shake from the beginning if an earlier one is still running.
        clearAnimation();
        startAnimation(shake);
    }
}
