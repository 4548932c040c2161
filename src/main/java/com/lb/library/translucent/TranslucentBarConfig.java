/*
 * Holds one layout's flags for which system bar insets it keeps as padding, plus the listeners
 * told of each inset change. applyPadding zeroes the turned-off sides in place; dispatchInsets
 * hands each listener its own copy.
 */
package com.lb.library.translucent;

import android.graphics.Rect;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

import insets.InsetsListener;

public class TranslucentBarConfig {

  boolean statusBarPadding = false;
  boolean navigationBarPadding = true;
  boolean navigationBarPaddingLeft = true;
  boolean navigationBarPaddingRight = true;
  boolean navigationBarPaddingBottom = true;
  final List<InsetsListener> listeners =  new ArrayList<>();

  void applyPadding(Rect insets, boolean rtl) {
    if (!statusBarPadding) {
      insets.top = 0;
    }

    // Left and right are in layout direction: in RTL a false left flag clears insets.right. A
    // false navigationBarPadding clears left, right and bottom whatever the side flags say; only
    // statusBarPadding governs top.
    if (!navigationBarPadding || ! navigationBarPaddingLeft) {
      if (rtl) {insets.right = 0;} else {insets.left = 0;}
    }

    if (!navigationBarPadding || !  navigationBarPaddingRight) {
      if (rtl) {insets.left = 0;} else {insets.right = 0;}
    }

    if (!navigationBarPadding || !  navigationBarPaddingBottom) {
      insets.bottom = 0;
    }
  }

  public void dispatchInsets(WindowInsets insets) {
    for (InsetsListener listener : listeners) {
      // The WindowInsets copy constructor gives each listener a separate instance.
      listener.onInsetsChanged(new WindowInsets(insets));
    }
  }
}
