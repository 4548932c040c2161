/*
 * Implements tap-to-focus on a preview surface driven by the legacy Camera API. handleFocus maps
 * the touch into preview coordinates, and calculateTapArea turns that into a square in the
 * camera's -1000 to 1000 focus space. The camera is then switched to macro focus and asked to
 * autofocus, after which it goes back to continuous-picture focus. Until setCamera supplies a
 * camera, handleFocus does nothing.
 */
package com.google.zxing.client.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import util.DebugConfig;

import java.util.ArrayList;
import java.util.List;

public class SurfaceViewTouch extends SurfaceView {

    private Camera mCamera;

    /**
     * 计算需要聚焦的位置，把聚焦区域换算成-1000~1000
     *
     * @param x          x位置
     * @param y          y位置
     * @param coefficent 比例值
     * @param size       预览尺寸
     */
    private static Rect calculateTapArea(float x, float y, float coefficent, Camera.Size size) {
        // Example with a 1920x1080 preview, coefficient 1 and point (960, 540): areaSize is 300,
        // the centre maps to (0, 0), the corner becomes (-150, -150) and the result is (-150,
        // -150, 150, 150); a point at x = 1920 gives left 850, clamped to 700 so the square ends
        // at 1000.
        float mFocusAreaSize = 300;
        int areaSize = (int) (mFocusAreaSize * coefficent);
        int left = (int) (x / size.width * 2000 - 1000);
        int top = (int) (y / size.height * 2000 - 1000);
        left = clamp(left - areaSize / 2, -1000, 1000 - areaSize);
        top = clamp(top - areaSize / 2, -1000, 1000 - areaSize);
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right),
                Math.round(rectF.bottom));
    }

    private static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    public void handleFocus(MotionEvent event) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        Camera.Size previewSize = params.getPreviewSize();
        // The preview is shown a quarter turned clockwise (setDisplayOrientation(90)), so the
        // view's y runs along the sensor's x and the view's x against the sensor's y.
        Rect focusRect = calculateTapArea(event.getY() / getHeight() * previewSize.width,
                (1 - event.getX() / getWidth()) * previewSize.height, 1.0f, previewSize);
        // Any focus run already in progress is cancelled before the parameters change.
        mCamera.cancelAutoFocus();
        if (params.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            // A single area is set, so its weight is not ranked against any other area.
            focusAreas.add(new Camera.Area(focusRect, 10));
            params.setFocusAreas(focusAreas);
        } else {
            DebugConfig.warn("SurfaceViewTouch", "focus areas not supported");
        }
        // Macro mode is set even when focus areas are unsupported, so the tap still starts a focus
        // run, just without a chosen region.
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
        mCamera.setParameters(params);
        // Whatever the outcome, the callback switches back to continuous-picture focus using fresh
        // parameters read from the camera it is handed.
        mCamera.autoFocus((success, camera) -> {
            DebugConfig.info("SurfaceViewTouch", "autoFocus:" + success);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        });
    }

    public SurfaceViewTouch(Context context) {
        this(context, null);
    }

    public SurfaceViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCamera(final Camera camera) {
        DebugConfig.info("SurfaceViewTouch", "camera:" + camera);
        mCamera = camera;
    }
}
