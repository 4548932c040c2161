/*
 * Gives a LinearLayout hooks for attach and detach, configuration changes and size changes,
 * forwarding each event to at most one listener per kind. The setters store the listeners, and any
 * of them may be null, in which case only the parent handles the event.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import listener.OnAttachChangeListener;
import listener.OnConfigurationChangeListener;
import listener.OnViewSizeChangeListener;

public class ConfigurationLinearLayout extends LinearLayout {

    /**
     * No Context-only constructor exists; creation needs an AttributeSet, as during inflation.
     */
    public ConfigurationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnAttachChangeListener attachListener;
    private OnConfigurationChangeListener configurationListener;
    private OnViewSizeChangeListener sizeChangeListener;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called after the parent has attached, with true as the flag.
        if (attachListener != null) {
            attachListener.onAttachChanged(this, true);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (configurationListener != null) {
            // The new configuration is forwarded without a reference to this view.
            configurationListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reported with false before the parent detaches, so the listener can still use the
        // attached view.
        if (attachListener != null) {
            attachListener.onAttachChanged(this, false);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            // Receives the new size only, after the parent has recorded it.
            sizeChangeListener.onViewSizeChanged(this, w, h);
        }
    }

    public void setOnAttachChangeListener(OnAttachChangeListener attachChangeListener) {
        this.attachListener = attachChangeListener;
    }

    public void setOnConfigurationChangeListener(OnConfigurationChangeListener onConfigurationChangeListener) {
        this.configurationListener = onConfigurationChangeListener;
    }

    public void setOnViewSizeChangeListener(OnViewSizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }
}
