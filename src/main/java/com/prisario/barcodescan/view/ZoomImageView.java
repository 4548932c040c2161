/*
 * Shows an image that the user can pan with fingers and pinch to zoom, by editing a Matrix that is
 * applied as the image matrix. Each measure pass refits the drawable to the view, centers it and
 * derives the zoom limits from that fit. Touch events then feed both the scale detector and a pan
 * step that follows the midpoint of all pointers. getMatrixRectF and getNewBitmap read the same
 * matrix.
 */
package com.prisario.barcodescan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomImageView extends AppCompatImageView implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    public float maxScale = 4.0f; // 图片区域缩放
    public float minScale = 0.25f; // 图片区域缩放
    private float baseScale = 1.0f;
    Context context;
    ScaleGestureDetector scaleDetector = null;
    Matrix matrix;
    /**
     * Scratch buffer that getScale refills on every call.
     */
    float[] matrixValues = new float[9];
    private int lastPointerCount;
    /**
     * Last pointer midpoint, used to compute each pan step.
     */
    private float lastX;
    private float lastY;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setOnTouchListener(this);
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * Averages all pointer positions, so a pinch pans by the movement of its center.
     */
    private PointF midPoint(MotionEvent event) {
        int sumX = 0, sumY = 0;
        int i, len = event.getPointerCount();
        for (i = 0; i < len; i++) {
            sumX = (int) (sumX + event.getX(i));
            sumY = (int) (sumY + event.getY(i));
        }
        return new PointF(sumX / len, sumY / len);
    }

    public RectF getMatrixRectF() {
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the drawable's bounds through the matrix to give its on-screen rectangle; with
            // no drawable, the rectangle stays empty.
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    public Bitmap getNewBitmap() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Requires the drawable to be a BitmapDrawable; the cast fails for any other kind.
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    public float getScale() {
        matrix.getValues(matrixValues);
        // Only uniform scales and translations are applied, so the X scale stands for both axes.
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        Drawable d = getDrawable();
        if (d != null) {
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            // Fit-inside scale: a 2160x960 image in a 1080x1920 view gives min(0.5, 2.0) = 0.5,
            // and the image is moved down by (1920 - 480) / 2 = 720.
            baseScale = Math.min(width / (float) dw, height / (float) dh);
            maxScale = baseScale * 4;
            // A fitted scale below 0.25 becomes the floor, so zooming out never enlarges.
            minScale = Math.min(0.25f, baseScale);
            // Resetting here discards any pan or zoom whenever the view is measured again.
            matrix.reset();
            matrix.postScale(baseScale, baseScale);
            matrix.postTranslate((width - dw * baseScale) / 2.0f, (height - dh * baseScale) / 2.0f);
            setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }
        // Zooming in is allowed only below maxScale, and zooming out always is. The factor is then
        // clamped: at scale 3.5 with maxScale 4, a factor of 1.2 becomes 4 / 3.5, about 1.14.
        if (scale < maxScale && scaleFactor > 1.0f || scaleFactor < 1.0f) {
            if (scaleFactor * scale < minScale) {
                scaleFactor = minScale / scale;
            }
            if (scaleFactor * scale > maxScale) {
                scaleFactor = maxScale / scale;
            }
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(matrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        PointF pointF = midPoint(ev);
        float curX = pointF.x;
        float curY = pointF.y;
        // When fingers are added or lifted the midpoint jumps, so the last position is reset to it
        // and this event pans by zero.
        if (lastPointerCount != ev.getPointerCount()) {
            lastX = curX;
            lastY = curY;
        }
        lastPointerCount = ev.getPointerCount();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
            // On ACTION_DOWN the reset above has just run, because the count was cleared on the
            // last UP or CANCEL, so the delta is zero.
            case MotionEvent.ACTION_DOWN:
                float deltaX = curX - lastX;
                float deltaY = curY - lastY;
                matrix.postTranslate(deltaX, deltaY);
                setImageMatrix(matrix);
                lastX = curX;
                lastY = curY;
                break;
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
            case MotionEvent.ACTION_UP:
                lastPointerCount = 0;
                break;
        }
        return true;
    }
}
