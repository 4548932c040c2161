package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Owns the camera: opening and closing it, the preview and its frames, the torch, and the size of
 * the scan frame on screen. Every call is safe before openDriver and after closeDriver.
 */
public final class CameraManager {

    /** Side of the default (square) scan frame, as a share of the screen's short side. */
    private static final float FRAME_FRACTION = 0.7f;

    private final CameraConfigurationManager configManager;
    private Camera camera;
    private boolean previewing;
    private Camera.PreviewCallback previewCallback;
    /**
     * -1 means no camera was chosen, so openDriver opens the default one.
     */
    private int requestedCameraId = -1;
    private int manualWidth;
    private int manualHeight;
    private int scaleInset;
    private Rect framingRect;

    public CameraManager(Context context) {
        configManager = new CameraConfigurationManager(context);
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() returns null when the device has no back-facing camera; the check
            // below turns that into an IOException.
            Camera theCamera = requestedCameraId >= 0 ? Camera.open(requestedCameraId) : Camera.open();
            if (theCamera == null) {
                throw new IOException("No camera to open");
            }
            // Parameters are set only on the first open; later calls just attach the given holder
            // again.
            configManager.setDesiredCameraParameters(theCamera);
            camera = theCamera;
        }
        // This runs on every call, even with the camera already open, so a new surface can be
        // attached.
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // release() also ends the preview, so the flag is reset to let startPreview work after
            // the next open.
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera != null) {
            configManager.setTorch(camera, on);
        }
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    /**
     * Sets the camera parameters again (focus mode after a tap to focus, preview size).
     */
    public synchronized void updatePrefs() {
        // Parameters are set only while the preview is stopped.
        if (camera != null && !previewing) {
            configManager.setDesiredCameraParameters(camera);
        }
    }

    /**
     * Makes the scan frame smaller by inset pixels on each side length, so that the controls
     * under it fit on the screen.
     */
    public synchronized void setScaleFraming(int inset) {
        scaleInset = Math.max(0, inset);
        // Drops the cached frame so the next getFramingRect works it out again.
        framingRect = null;
    }

    public synchronized void setManualFramingRect(int width, int height) {
        manualWidth = width;
        manualHeight = height;
        framingRect = null;
    }

    public synchronized void setManualCameraId(int cameraId) {
        requestedCameraId = cameraId;
    }

    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
    }

    /**
     * Asks for the next preview frame, which goes once to the preview callback.
     */
    public synchronized void requestPreviewFrame() {
        if (camera != null && previewing && previewCallback != null) {
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public CameraConfigurationManager getConfigManager() {
        return configManager;
    }

    /**
     * The scan frame in screen pixels, centred across the screen with its top at 0 (the
     * viewfinder places it vertically).
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = configManager.getScreenResolution();
            // Example: a 1080x1920 screen gives a side of 1080 * 0.7 = 756.
            int side = (int) (Math.min(screen.x, screen.y) * FRAME_FRACTION);
            int width = manualWidth > 0 ? Math.min(manualWidth, screen.x) : side;
            int height = manualHeight > 0 ? Math.min(manualHeight, screen.y) : side;
            // The inset never shrinks a side below a third. Example: 756 with inset 300 gives 456;
            // with inset 600 it gives max(156, 252) = 252.
            width = Math.max(width - scaleInset, width / 3);
            height = Math.max(height - scaleInset, height / 3);
            int left = (screen.x - width) / 2;
            framingRect = new Rect(left, 0, left + width, height);
        }
        // Returns a copy, so callers may offset it (ViewfinderView does) without moving the cached
        // frame.
        return new Rect(framingRect);
    }

    /**
     * The part of the frame's Y plane within rect, clamped to the frame; data is width x height.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height, Rect rect) {
        // Only the right and bottom edges are clamped; rect.left and rect.top must already lie
        // inside the frame.
        int right = Math.min(width, rect.right);
        int bottom = Math.min(height, rect.bottom);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, right - rect.left, bottom - rect.top, false);
    }
}
