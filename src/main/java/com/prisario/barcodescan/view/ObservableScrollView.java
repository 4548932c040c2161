/*
 * A ScrollView that reports every scroll position change to one optional listener. The listener
 * receives the view, the new and old offsets, and is called after ScrollView's own onScrollChanged
 * has run. MaxHeightScrollView extends this class and so offers the same callback.
 */
package com.prisario.barcodescan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private OnScrollViewChangeListener scrollListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnScrollViewChangeListener getOnScrollViewChangeListener() {
        return scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldLeft, int oldTop) {
        super.onScrollChanged(l, t, oldLeft, oldTop);
        if (scrollListener != null) {
            scrollListener.onScrollChange(this, l, t, oldLeft, oldTop);
        }
    }

    /**
     * There is a single slot: a new listener replaces the previous one, and null stops
     * notifications.
     */
    public void setOnScrollViewChangeListener(OnScrollViewChangeListener listener) {
        scrollListener = listener;
    }

    public interface OnScrollViewChangeListener {
        void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
