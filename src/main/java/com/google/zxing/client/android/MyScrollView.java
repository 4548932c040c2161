/*
 * A scroll view capped at 200 dp high that tells its ancestors whether they may intercept touches,
 * based on whether its child is taller than that cap. When the child is taller, or absent, it asks
 * the grandparent on down and the parent on move not to intercept, so this view scrolls itself; on
 * release it sends the grandparent the opposite request. It needs at least two ancestors above it.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ScrollView;

import util.DisplayUtils;

public class MyScrollView extends ScrollView {
    
    /**
     * Kept so the measure pass can cast it to an Activity.
     */
    private Context mContext;
    
    
	public MyScrollView(Context context) { 
        super(context); 
        init(context);
    } 
    
    public MyScrollView(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        init(context);
    } 
    
    public MyScrollView(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle); 
        init(context);
    } 
    
    private void init(Context context)
    {
    	mContext = context;
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
    	// True when there is no child or the child exceeds 200 dp, that is when this view has
    	// content of its own to scroll.
    	boolean allowIntercept = getChildAt(0) == null || getChildAt(0).getHeight() > DisplayUtils.dpToPx(getContext(), 200.0F);
    	switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: { 
			getParent().getParent().requestDisallowInterceptTouchEvent(allowIntercept);
			
			} break;
		case MotionEvent.ACTION_MOVE: { 
			getParent().requestDisallowInterceptTouchEvent(allowIntercept);
			} break;
		case MotionEvent.ACTION_UP:
			getParent().getParent().requestDisallowInterceptTouchEvent(!allowIntercept);
			break;
		default:

			break;
    	  
		}
        return super.dispatchTouchEvent(ev);
	}
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
         // Limit the height to at most 200dp
         try {
            DisplayMetrics metrics = new DisplayMetrics(); 
            Activity activity = (Activity) mContext;
            
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The incoming height spec is replaced outright by an at-most 200 dp limit. If the
            // context is not an Activity, the cast throws, the catch logs it, and the original
            // spec is used unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(DisplayUtils.dpToPx(getContext(), 200.0F), MeasureSpec.AT_MOST);
         } catch (Exception e) {
            e.printStackTrace();
         } 
         
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



}
