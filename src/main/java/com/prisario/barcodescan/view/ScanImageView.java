/*
 * Draws the scanner overlay. onMeasure computes centerRect, a frame of the configured size (260 dp
 * by default) centered in the view. onDraw paints four translucent mask bands around that frame,
 * fills the frame with a faint tint, and then lets ImageView draw any image on top. Callers can
 * read the frame through getCenterRect; it is null until the first measure, and before then
 * nothing is drawn.
 */
package com.prisario.barcodescan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import app.attrs.StyleableIds;

import util.DisplayUtils;

/*
 * 扫描界面覆盖图层
 */
public class ScanImageView extends AppCompatImageView {

    private Paint centerPaint;
    private Paint maskPaint;
    int viewWidth;
    int viewHeight;
    int frameWidth;
    int frameHeight;
    private Rect centerRect = null;
    private Context context;

    public ScanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * 初始化属性
     */
    private void initAttributes(AttributeSet attrs) {
        // These indices are positions in StyleableIds.ScanImageView: 2 frame width, 1 frame
        // height, 0 center color, 3 mask color.
        TypedArray array = this.context.obtainStyledAttributes(attrs, StyleableIds.ScanImageView);
        frameWidth = (int) array.getDimension(2, DisplayUtils.dpToPx(this.context, 260));
        frameHeight = (int) array.getDimension(1, DisplayUtils.dpToPx(this.context, 260));
        int centerColor = array.getColor(0, 0x00000000);
        int maskColor = array.getColor(3, 0x88BBBBBB);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(centerColor);
        centerPaint.setStyle(Paint.Style.FILL);
        // Calling setAlpha after setColor replaces the color's own alpha, so the frame tint always
        // has alpha 30 of 255 and the mask 180 of 255. The default transparent center color thus
        // becomes a faint black.
        centerPaint.setAlpha(30);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAlpha(180);
        array.recycle();
    }

    public Rect getCenterRect() {
        return centerRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i("ScanImageView", "onDraw...");
        if (centerRect == null) {
            return;
        }
        // The top and bottom bands span the full width. The side bands span from centerRect.top to
        // bottom + 1, filling the rows beside the frame.
        canvas.drawRect(0, 0, viewWidth, centerRect.top, maskPaint);
        canvas.drawRect(0, centerRect.bottom + 1, viewWidth, viewHeight, maskPaint);
        canvas.drawRect(0, centerRect.top, centerRect.left - 1, centerRect.bottom + 1, maskPaint);
        canvas.drawRect(centerRect.right + 1, centerRect.top, viewWidth, centerRect.bottom + 1, maskPaint);
        canvas.drawRect(centerRect, centerPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These are the sizes from the specs handed in, not the measured size chosen by super.
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The clamp keeps frameWidth and frameHeight, so a later, larger measure gets the full
        // frame again. For example, a 1080×1920 view with a 780 px frame gives left 150 and top
        // 570.
        int frameWidth = Math.min(this.frameWidth, this.viewWidth);
        int frameHeight = Math.min(this.frameHeight, this.viewHeight);
        int left = (this.viewWidth - frameWidth) / 2;
        int top = (this.viewHeight - frameHeight) / 2;
        centerRect = new Rect(left, top, left + frameWidth, top + frameHeight);
    }
}
