/*
 * A settings row that binds one boolean in the default SharedPreferences to a SelectBox. The
 * constructor inflates the row layout, reads title, summaries, key, default value and icon from
 * the XML attributes, and restores the stored state. Every tap on the row goes to onClick, which
 * toggles the state through updateChecked unless an outside click listener was set. updateChecked
 * saves the value, selects the box, swaps the summary text and, for user toggles, notifies the
 * change listener.
 */
package com.prisario.barcodescan.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.attrs.StyleableIds;

import util.DisplayUtils;

import resources.DrawableLoader;

import tool.scanner.qrscan.barcodescan.R;

public class PreferenceItemView extends ConstraintLayout implements View.OnClickListener {
    private SharedPreferences preferences;

    private String summaryOn;
    private String summaryOff;
    private String key;
    private boolean defaultValue;

    private View.OnClickListener clickListener;

    private SelectBox checkBox;
    private TextView summaryView;
    private TextView valueView;
    private TextView tipsView;
    private OnPreferenceChangedListener onPreferenceChangedListener;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View.inflate(context, R.layout.preference_list_item, this);
        int padding = DisplayUtils.dpToPx(context, 6);
        setPadding(0, padding, 0, padding);

        // These indices are positions in StyleableIds.PreferenceItemView; index 2 is not read
        // here.
        TypedArray array = getResources().obtainAttributes(attrs, StyleableIds.PreferenceItemView);
        String title = array.getString(6);
        summaryOn = array.getString(5);
        summaryOff = array.getString(4);
        key = array.getString(3);
        defaultValue = array.getBoolean(1, false);

        // -1 marks "no icon". Without an icon the box is hidden and the stored value is not
        // loaded, so the row starts unselected.
        int iconId = array.getResourceId(0, -1);
        Drawable icon = null;
        if (iconId != -1) {
            icon = DrawableLoader.getDrawable(context, iconId);
        }
        array.recycle();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        TextView titleView = this.findViewById(R.id.title);
        checkBox = findViewById(R.id.checkbox);
        // This replaces SelectBox's own toggle-on-click listener, so a click on the box also goes
        // through onClick and updateChecked.
        checkBox.setOnClickListener(this);
        summaryView = findViewById(R.id.summary);
        valueView = findViewById(R.id.value);
        tipsView = findViewById(R.id.tips);
        if (icon != null) {
            checkBox.setVisibility(VISIBLE);
            checkBox.setImageDrawable(icon);
            if (key != null) {
                // updateChecked writes back the value it was given. With the key absent and
                // defaultValue true, the constructor therefore stores true under the key.
                updateChecked(preferences.getBoolean(key, defaultValue), false);
            } else {
                // With no key the row starts unselected and nothing is saved.
                updateChecked(false, false);
            }
        } else {
            checkBox.setVisibility(GONE);
        }

        // 标题
        if (title != null) {
            titleView.setText(title);
        }

        // 概况
        if (summaryOff == null && summaryOn == null) {
            summaryView.setVisibility(GONE);
        }

        // isSelected reads the box, so the summary matches the restored state. summaryOff is used
        // when the row is unselected; in every other case summaryOn is used if present.
        if (!isSelected() && summaryOff != null) {
            summaryView.setText(summaryOff);
        } else if (summaryOn != null) {
            summaryView.setText(summaryOn);
        }
        // Passing this takes the branch in setOnClickListener that registers with View, so row
        // clicks reach onClick.
        setOnClickListener(this);
    }

    /**
     * performChange is false for calls made by code (the constructor and setSelected), so the
     * change listener hears only user toggles.
     */
    private void updateChecked(boolean selected, boolean performChange) {
        if (key != null) {
            // With apply the new value is visible in memory at once; the disk write happens in the
            // background.
            preferences.edit().putBoolean(key, selected).apply();
        }
        checkBox.setSelected(selected);
        if (!selected && summaryOff != null) {
            summaryView.setText(summaryOff);
        } else if (summaryOn != null) {
            summaryView.setText(summaryOn);
        }
        if (performChange && onPreferenceChangedListener != null) {
            onPreferenceChangedListener.onPreferenceChanged(this, selected);
        }
    }

    @Override
    public boolean isSelected() {
        return checkBox.isSelected();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        } else {
            updateChecked(!checkBox.isSelected(), true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (l != this) {
            clickListener = l;
        } else {
            super.setOnClickListener(l);
        }
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener onPreferenceChangedListener) {
        this.onPreferenceChangedListener = onPreferenceChangedListener;
    }

    @Override
    public void setSelected(boolean selected) {
        updateChecked(selected, false);
    }

    /**
     * The summary is shown and set at once, whatever the current state; the next updateChecked may
     * replace it with summaryOff.
     */
    public void setSummaryOn(String summaryOn) {
        this.summaryOn = summaryOn;
        summaryView.setVisibility(VISIBLE);
        summaryView.setText(summaryOn);
    }

    /**
     * 设置提示
     */
    public void setTips(int res) {
        setTips(getResources().getString(res));
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(VISIBLE);
    }

    public void setValue(String value) {
        valueView.setVisibility(VISIBLE);
        valueView.setText(value);
    }

    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView preferenceItemView, boolean selected);
    }
}
