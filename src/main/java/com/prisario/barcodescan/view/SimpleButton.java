/*
 * Implements a two-state button made of an inflated icon and text. A tap switches it from its
 * default look to an active look, and a delayed Handler message switches it back after a set
 * number of seconds. Taps while active restart that countdown instead of toggling. The looks and
 * the duration come from XML attributes read once in the constructor, and an optional listener
 * hears each state change.
 */
package com.prisario.barcodescan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import util.DisplayUtils;

import app.attrs.StyleableIds;

import resources.DrawableLoader;

import tool.scanner.qrscan.barcodescan.R;

public class SimpleButton extends LinearLayout implements View.OnClickListener {
    // 0 = default state, 1 = active state
    int state = 0;
    private Context context;
    private String defaultText, activeText;
    private Drawable defaultBackground, activeBackground;
    private Drawable defaultIcon, activeIcon;
    private int defaultTextColor, activeTextColor;
    private float defaultTextSize, activeTextSize;
    private int durationSeconds;
    private AppCompatImageView iconView;
    private TextView textView;
    OnStateChangeListener stateChangeListener;
    // Message 1 returns the button to its default state once the active time is over
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                deactivate();
            }
        }
    };

    public SimpleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout must be inflated into this view before the icon and text children can be
        // found below.
        LayoutInflater.from(context).inflate(R.layout.layout_simple_btn, this);
        if (attrs != null) {
            TypedArray typedArray = getResources().obtainAttributes(attrs, StyleableIds.SIMPLE_BUTTON);
            if (typedArray != null) {
                // Attributes are read by index into StyleableIds.SIMPLE_BUTTON, so these indices
                // must match that array's order.
                defaultText = typedArray.getString(8);
                activeText = typedArray.getString(4);
                int id;
                // A missing drawable leaves its field null, which later keeps the current
                // background or hides the icon.
                if ((id = typedArray.getResourceId(1, -1)) != -1) {
                    defaultBackground = DrawableLoader.getDrawable(this.context, id);
                }
                if ((id = typedArray.getResourceId(2, -1)) != -1) {
                    activeBackground = DrawableLoader.getDrawable(this.context, id);
                }
                if ((id = typedArray.getResourceId(7, -1)) != -1) {
                    defaultIcon = DrawableLoader.getDrawable(this.context, id);
                }
                if ((id = typedArray.getResourceId(3, -1)) != -1) {
                    activeIcon = DrawableLoader.getDrawable(this.context, id);
                }
                // Missing colors default to -1, which as an ARGB int is opaque white; missing
                // sizes default to 12 pixels.
                defaultTextColor = typedArray.getColor(9, -1);
                activeTextColor = typedArray.getColor(5, -1);
                defaultTextSize = typedArray.getDimension(10, 12);
                activeTextSize = typedArray.getDimension(6, 12);
                // The default duration is 5 seconds, which becomes a 5000 ms delay when
                // scheduling.
                durationSeconds = typedArray.getInt(0, 5);
            }
            typedArray.recycle();
        }

        iconView = findViewById(R.id.simple_btn_icon);
        textView = findViewById(R.id.simple_btn_text);
        // Applies the default look at construction; no listener is set yet, so no state callback
        // fires here.
        deactivate();
        // The children get this click listener too, so a tap anywhere on the button counts.
        iconView.setOnClickListener(this);
        textView.setOnClickListener(this);
        this.setOnClickListener(this);
    }

    private void activate() {
        state = 1;
        // The timeout is queued before any view updates, so the button falls back to default even
        // if no active look is configured.
        handler.sendEmptyMessageDelayed(1, durationSeconds * 1000);
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(state);
        }
        if (activeBackground != null) {
            this.setBackground(activeBackground);
        }
        if (activeIcon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(activeIcon);
        } else {
            iconView.setVisibility(GONE);
        }
        // With no active text, the previous label, color and size stay as they were.
        if (!TextUtils.isEmpty(activeText)) {
            textView.setText(activeText);
            textView.setTextColor(activeTextColor);
            // setTextSize takes sp, so the stored pixel size is passed through DisplayUtils.px2sp
            // first.
            textView.setTextSize(DisplayUtils.px2sp(context, activeTextSize));
        }
    }

    private void deactivate() {
        state = 0;
        // Cancelling the pending timeout stops a stale message from firing after the button is
        // already back to default.
        handler.removeMessages(1);
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(state);
        }
        if (defaultBackground != null) {
            this.setBackground(defaultBackground);
        }
        if (defaultIcon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(defaultIcon);
        } else {
            iconView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(defaultText)) {
            textView.setText(defaultText);
            textView.setTextColor(defaultTextColor);
            textView.setTextSize(DisplayUtils.px2sp(context, defaultTextSize));
        }
    }

    @Override
    public void onClick(View v) {
        if (state == 0) {
            activate();
        } else {
            // While active, a tap drops the queued timeout and queues a fresh one, so the active
            // period runs a full duration from this tap.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, durationSeconds * 1000);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.stateChangeListener = onStateChangeListener;
    }

    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }
}
