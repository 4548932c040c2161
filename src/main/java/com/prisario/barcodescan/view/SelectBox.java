/*
 * An image view that flips its selected state on each click and reports every state change to one
 * optional listener. The userClick flag in the callback tells programmatic changes from clicks. A
 * click therefore fires the listener twice: first from setSelected with userClick false, then from
 * onClick with true.
 */
package com.prisario.barcodescan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SelectBox extends AppCompatImageView implements View.OnClickListener {
    private OnSelectChangedListener listener;

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public OnSelectChangedListener getOnSelectChangedListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        // setSelected here already notifies the listener with userClick false before the call
        // below.
        setSelected(!isSelected());
        if (listener != null) {
            listener.onSelectChanged(SelectBox.this, true, isSelected());
        }
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (listener != null) {
            listener.onSelectChanged(SelectBox.this, false, isSelected());
        }
    }

    public interface OnSelectChangedListener {

        void onSelectChanged(SelectBox selectBox, boolean userClick, boolean isSelected);
    }
}
