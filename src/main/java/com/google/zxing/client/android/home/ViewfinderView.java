package com.google.zxing.client.android.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.view.ScaleView;

import java.util.ArrayList;
import java.util.List;

import util.DisplayUtils;

/**
 * Laid over the camera preview: darkens all but the scan frame and draws a moving laser line
 * and the points the reader finds. It places the frame vertically and keeps the controls under
 * it, through the spacer view (setSpacerView) whose height reaches down to the frame's bottom.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY_MS = 40L;
    private static final int MAX_POINTS = 20;
    /**
     * ARGB colours. The mask's alpha of 0x60 lets the preview show through; the result colour's
     * 0xB0 darkens it more.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int RESULT_COLOR = 0xB0000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int LASER_COLOR = 0xFF1A9EF1;
    private static final int POINT_COLOR = 0xC0FFBD21;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possiblePoints = new ArrayList<>();
    private CameraManager cameraManager;
    private Bitmap resultBitmap;
    private int laserOffset;
    private View spacerView;
    private ScaleView scaleView;
    private boolean marginTop;
    private int defaultTopOffset;
    /**
     * Null means defaultTopOffset is used.
     */
    private Integer topOffset;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        updateFrame();
    }

    /**
     * The scan frame in this view's pixels, or null without a camera manager.
     */
    private Rect getFrame() {
        CameraManager manager = cameraManager;
        if (manager == null) {
            return null;
        }
        Rect frame = manager.getFramingRect();
        // getFramingRect returns a copy, so this offset leaves the cached frame in place.
        frame.offset(0, getCurrentTopOffset());
        return frame;
    }

    /**
     * The scan frame in the pixels of a preview frame turned to portrait (as the decoders turn
     * it); a new Rect each call, or null while the view or the camera has no size yet.
     */
    public Rect getShowRect() {
        CameraManager manager = cameraManager;
        Rect frame = getFrame();
        Point resolution = manager == null ? null : manager.getConfigManager().getCameraResolution();
        int width = getWidth();
        int height = getHeight();
        if (frame == null || resolution == null || width == 0 || height == 0) {
            return null;
        }
        // The camera resolution is landscape and the frame is turned to portrait, so x and y swap.
        // Example: a 1080-wide view, resolution 1280x720 and frame.left 162 give 162 * 720 / 1080
        // = 108.
        int frameWidth = resolution.y;
        int frameHeight = resolution.x;
        return new Rect(frame.left * frameWidth / width, frame.top * frameHeight / height,
                frame.right * frameWidth / width, frame.bottom * frameHeight / height);
    }

    /**
     * Bottom of the scan frame if its top were at 0, i.e. its height; 0 without a camera manager.
     */
    public int getFramingRectRawBottom() {
        CameraManager manager = cameraManager;
        return manager == null ? 0 : manager.getFramingRect().bottom;
    }

    public int getDefaultTopOffset() {
        return defaultTopOffset;
    }

    public int getCurrentTopOffset() {
        return topOffset != null ? topOffset : defaultTopOffset;
    }

    /**
     * Whether the frame keeps a margin below the top of the spacer view.
     */
    public void setViewMarginTop(boolean marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * The spacer under the title bar: the frame starts at its top, and its height is set so that
     * the views after it start at the frame's bottom.
     */
    public void setSpacerView(View view) {
        spacerView = view;
        // The 24 dp margin depends on marginTop, so setViewMarginTop must come before this call.
        // topOf needs both views laid out.
        defaultTopOffset = topOf(view) + (marginTop ? DisplayUtils.dpToPx(getContext(), 24) : 0);
        updateFrame();
    }

    /**
     * Moves the frame's top to topOffset, or back to the default when null.
     */
    public void setTopOffset(Integer topOffset) {
        this.topOffset = topOffset;
        updateFrame();
    }

    /**
     * Lays the spacer and the marker out again after the frame size changed.
     */
    public void setForceUpdateFrame(boolean force) {
        if (force) {
            updateFrame();
        }
    }

    public void setScaleView(final ScaleView scaleView) {
        scaleView.setListener(new ScaleView.ScaleListener() {
            @Override
            public void markerTouchStart() {
            }

            /** Dragging the corner marker resizes the frame around its centre. */
            @Override
            public void markerTouchMove(float x, float y) {
                Rect frame = getFrame();
                if (frame == null) {
                    return;
                }
                int[] location = new int[2];
                getLocationOnScreen(location);
                // The frame never gets smaller than three marker widths across.
                int min = scaleView.getWidth() * 3;
                // x is a screen coordinate; the side is twice the horizontal distance to the
                // frame's centre. Example: centre 540 and a touch at 840 give 600.
                int side = Math.max(min, 2 * (int) Math.abs(x - location[0] - frame.centerX()));
                // getFramingRect then clamps this to the screen and subtracts the scale inset.
                cameraManager.setManualFramingRect(side, side);
                updateFrame();
            }

            @Override
            public void markerTouchEnd() {
            }
        });
        this.scaleView = scaleView;
        updateFrame();
    }

    private int topOf(View view) {
        int[] viewLocation = new int[2];
        int[] location = new int[2];
        view.getLocationInWindow(viewLocation);
        getLocationInWindow(location);
        // The vertical distance from this view's top to the given view's top, in window pixels.
        return viewLocation[1] - location[1];
    }

    private void updateFrame() {
        Rect frame = getFrame();
        if (frame != null && spacerView != null) {
            ViewGroup.LayoutParams params = spacerView.getLayoutParams();
            // The spacer reaches down to the frame's bottom, so the views after it start there;
            // never negative.
            params.height = Math.max(0, frame.bottom - topOf(spacerView));
            spacerView.setLayoutParams(params);
        }
        if (frame != null && scaleView != null) {
            // Centres the marker on the frame's bottom-right corner.
            scaleView.setX(frame.right - scaleView.getWidth() / 2f);
            scaleView.setY(frame.bottom - scaleView.getHeight() / 2f);
        }
        invalidate();
    }

    public void drawViewfinder() {
        Bitmap bitmap = resultBitmap;
        resultBitmap = null;
        if (bitmap != null) {
            // The view owns the bitmap from drawResultBitmap and recycles it here, so callers must
            // not use it afterwards.
            bitmap.recycle();
        }
        invalidate();
    }

    /**
     * Shows the decoded frame in place of the laser until drawViewfinder.
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    /**
     * Called from the decode threads with points in portrait preview-frame pixels.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possiblePoints) {
            possiblePoints.add(point);
            // Keeps only the 20 newest points.
            if (possiblePoints.size() > MAX_POINTS) {
                possiblePoints.remove(0);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFrame();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        // A darker mask while the decoded frame is shown.
        paint.setColor(resultBitmap != null ? RESULT_COLOR : MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        if (resultBitmap != null) {
            canvas.drawBitmap(resultBitmap, null, frame, paint);
            return;
        }
        paint.setColor(FRAME_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(LASER_COLOR);
        // The laser moves 6 px per draw and wraps at the frame's height; max(1, ...) keeps the
        // modulo off zero.
        laserOffset = (laserOffset + 6) % Math.max(1, frame.height());
        int laserY = frame.top + laserOffset;
        canvas.drawRect(frame.left + 4, laserY - 1, frame.right - 4, laserY + 2, paint);
        CameraManager manager = cameraManager;
        Point resolution = manager == null ? null : manager.getConfigManager().getCameraResolution();
        if (resolution != null) {
            paint.setColor(POINT_COLOR);
            synchronized (possiblePoints) {
                for (ResultPoint point : possiblePoints) {
                    // Points arrive in portrait preview pixels (width resolution.y, height
                    // resolution.x) and are scaled back to view pixels.
                    canvas.drawCircle(point.getX() * width / resolution.y, point.getY() * height / resolution.x, 6f, paint);
                }
                // Each point is drawn once, then dropped.
                possiblePoints.clear();
            }
        }
        // Only the frame area is redrawn, every 40 ms (about 25 per second).
        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }
}
