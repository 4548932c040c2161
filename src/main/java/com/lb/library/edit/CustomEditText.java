/*
 * Draws a filled bar along the bottom edge of an EditText, colored either with a fixed color or,
 * while auto color is on, with the text color current at each draw. The constructor reads height
 * (default 1dp), color, auto-color and auto-padding from XML and raises the bottom padding so text
 * stays clear of the bar. The setters only change fields and paint, then request a redraw; onDraw
 * applies the state.
 */
package com.lb.library.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import util.DisplayUtils;
import tool.scanner.qrscan.barcodescan.R;

public class CustomEditText extends AppCompatEditText {

  private int underlineColor = Color.WHITE;
  private boolean underlineAutoColor = true;
  private int underlineHeight;
  private boolean adjustPadding = true;
  private final Rect underlineRect = new Rect();
  private Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public CustomEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    underlineHeight = DisplayUtils.dpToPx(context, 1.0f);

    if (attrs != null) {
      TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.CustomEditText);
      underlineHeight = ta.getDimensionPixelOffset(
              R.styleable.CustomEditText_underlineHeight, underlineHeight);
      underlineColor = ta.getColor(R.styleable.CustomEditText_underlineColor, Color.WHITE);
      underlineAutoColor = ta.getBoolean(R.styleable.CustomEditText_underlineAutoColor, true);
      adjustPadding = ta.getBoolean(R.styleable.CustomEditText_underlineAutoPadding, true);
      ta.recycle();
    }

    // Make room for the underline below the text
    if (adjustPadding && getPaddingBottom() < underlineHeight) {
      // Padding only grows: with bottom padding 0 and a 3px bar it becomes 3, while an existing
      // 10px bottom padding is kept.
      setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), underlineHeight);
    }

    underlinePaint.setStrokeWidth(underlineHeight);
    underlinePaint.setColor(underlineColor);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (underlineHeight > 0) {
      // Reading the color on every draw lets the bar follow state-driven text color changes, such
      // as focus or disabled.
      if (underlineAutoColor) {underlinePaint.setColor(getCurrentTextColor());}
      underlineRect.set(0, 0, getWidth(), underlineHeight);
      // The canvas is in scrolled content coordinates, so adding the scroll offset pins the bar to
      // the visible bottom; with height 100 and bar 2 its top sits at scrollY + 98.
      underlineRect.offsetTo(getScrollX(), getScrollY() + getHeight() - underlineHeight);
      canvas.drawRect(underlineRect, underlinePaint);
    }
  }

  public void setUnderlineAutoColor(boolean autoColor) {
    underlineAutoColor = autoColor;

    // onDraw may have left the text color in the paint, so the stored color is restored when auto
    // color is turned off.
    if (!underlineAutoColor) {
      underlinePaint.setColor(underlineColor);
    }

    postInvalidate();
  }

  public void setUnderlineColor(int color) {
    underlineColor = color;
    underlinePaint.setColor(color);
    // An explicit color turns auto color off, otherwise the next onDraw would overwrite it with
    // the text color.
    underlineAutoColor = false;
    postInvalidate();
  }

  public void setUnderlineHeight(int underlineHeight) {
    this.underlineHeight = underlineHeight;
    postInvalidate();
  }
}
