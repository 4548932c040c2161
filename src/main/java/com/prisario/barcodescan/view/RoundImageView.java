/*
 * Gives an image the look of rounded corners by painting white over the drawn image, so the effect
 * holds only where the background is white. cornerSize is in pixels and is read on every draw.
 * setCornerSize does not itself request a redraw, so the new size appears at the next onDraw.
 */
package com.prisario.barcodescan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * onDraw draws the image, then paints four white corner wedges over it. Each fills the square
 * of side cornerSize outside a quarter circle of that radius.
 */
public class RoundImageView extends AppCompatImageView {
    private Paint paint;
    private int cornerSize = 20;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerSize);
        path.lineTo(0, getHeight());
        path.lineTo(cornerSize, getHeight());
        // arcTo starts at angle 90, the point (cornerSize, height), and sweeps 90 degrees to (0,
        // height - cornerSize), where close ends the wedge.
        path.arcTo(new RectF(0, getHeight() - cornerSize * 2, cornerSize * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();

        // 左上角坐标
        path.moveTo(0, cornerSize);
        path.lineTo(0, 0);
        // 中间连接XY坐标
        path.lineTo(cornerSize, 0);
        // With cornerSize 20 the path runs (0,20) to (0,0) to (20,0). The arc on the 40×40 box
        // then goes from -90, at (20,0), backwards 90 degrees to (0,20), leaving only the area
        // outside the quarter circle.
        path.arcTo(new RectF(0, 0, cornerSize * 2, cornerSize * 2), -90, -90);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerSize, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerSize);
        path.arcTo(new RectF(getWidth() - cornerSize * 2, getHeight() - cornerSize * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerSize);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerSize, 0);
        path.arcTo(new RectF(getWidth() - cornerSize * 2, 0, getWidth(), cornerSize * 2), -90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    public int getCornerSize() {
        return cornerSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The wedges are drawn after the image so they cover its corners.
        super.onDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
    }

    public void setCornerSize(int cornerSize) {
        this.cornerSize = cornerSize;
    }
}
