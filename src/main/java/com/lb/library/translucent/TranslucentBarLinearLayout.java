/*
 * A LinearLayout that decides which system bar insets become its padding, using a
 * TranslucentBarConfig filled from XML or setters. Inset handling runs through
 * computeSystemWindowInsets or the older fitSystemWindows, and both apply the same applyPadding
 * with sides mirrored for RTL. onApplyWindowInsets passes a copy to the config's listeners before
 * default handling, and setting an outside listener is ignored so this dispatch is not bypassed.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;

import common.StyleableResources;
import common.WindowInsetsUtil;

import com.lb.library.configuration.ConfigurationLinearLayout;

public class TranslucentBarLinearLayout extends ConfigurationLinearLayout {

  private final  TranslucentBarConfig barConfig = new TranslucentBarConfig();

  public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TranslucentBarLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    if (attrs != null) {
      // Missing attributes keep the config defaults: no status bar padding, navigation bar padding
      // on all three sides.
      TypedArray ta = context.obtainStyledAttributes(attrs, StyleableResources.TranslucentBarLinearLayout, defStyleAttr, 0);
      barConfig.statusBarPadding = ta.getBoolean(StyleableResources.TranslucentBarLinearLayout_allowStatusBarPadding, barConfig.statusBarPadding);
      barConfig.navigationBarPadding = ta.getBoolean(
              StyleableResources.TranslucentBarLinearLayout_allowNavigationBarPadding, barConfig.navigationBarPadding);
      barConfig.navigationBarPaddingLeft = ta.getBoolean(
              StyleableResources.TranslucentBarLinearLayout_allowNavigationBarPaddingLeft, barConfig.navigationBarPaddingLeft);
      barConfig.navigationBarPaddingRight = ta.getBoolean(StyleableResources.TranslucentBarLinearLayout_allowNavigationBarPaddingRight,
              barConfig.navigationBarPaddingRight);
      barConfig.navigationBarPaddingBottom = ta.getBoolean(
              StyleableResources.TranslucentBarLinearLayout_allowNavigationBarPaddingBottom, barConfig.navigationBarPaddingBottom);
      ta.recycle();
    }
  }

  @Override
  public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
    WindowInsets insets = super.computeSystemWindowInsets(in, outLocalInsets);
    // outLocalInsets is trimmed after super has filled it, so only allowed sides become padding;
    // the returned insets for children are super's own.
    barConfig.applyPadding(outLocalInsets, WindowInsetsUtil.isRtl(this));
    return insets;
  }

  @Override
  protected boolean fitSystemWindows(Rect insets) {
    // Sides are zeroed first because super applies the rect as padding.
    barConfig.applyPadding(insets, WindowInsetsUtil.isRtl(this));
    return super.fitSystemWindows(insets);
  }

  @Override
  public WindowInsets onApplyWindowInsets(WindowInsets insets) {
    // The config's listeners are told of each inset pass before the layout's default handling.
    barConfig.dispatchInsets(insets);
    return super.onApplyWindowInsets(insets);
  }

  /**
   * Keeping this a no-op stops a listener from taking over onApplyWindowInsets and silencing the
   * config's listeners.
   */
  @Override
  public void setOnApplyWindowInsetsListener(OnApplyWindowInsetsListener listener) {
    // Disallow setting.
  }

  /**
   * Changes apply on the next inset pass; nothing here requests one.
   */
  public void setAllowNavigationBarPadding(boolean padding) {
    barConfig.navigationBarPadding = padding;
  }

  public void setAllowNavigationBarPaddingBottom(boolean padding) {
    barConfig.navigationBarPaddingBottom = padding;
  }

  public void setAllowNavigationBarPaddingLeft(boolean padding) {
    barConfig.navigationBarPaddingLeft = padding;
  }

  public void setAllowNavigationBarPaddingRight(boolean padding) {
    barConfig.navigationBarPaddingRight = padding;
  }

  public void setAllowStatusBarPadding(boolean padding) {
    barConfig.statusBarPadding = padding;
  }
}
