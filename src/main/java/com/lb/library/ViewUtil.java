/*
 * Sets a view's background through setBackgroundDrawable before Jelly Bean and through
 * setBackground from Jelly Bean on, where that method first exists.
 */
package com.lb.library;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewUtil {

    @SuppressWarnings("deprecation")
    public static final void setViewBg(View view,Drawable bg){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
            view.setBackgroundDrawable(bg);
        }else {
            view.setBackground(bg);
        }
    }
}
