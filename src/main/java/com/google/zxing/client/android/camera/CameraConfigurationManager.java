/*
 * Configures a Camera1 device for scanning. It picks the largest supported preview no bigger than
 * 1920×1080 in area, prefers continuous-picture focus and falls back to auto, and turns the
 * display a quarter. Then it records the preview size the camera reports. getCameraResolution
 * stays null until setDesiredCameraParameters has run. setTorch switches the flash between torch
 * and off.
 */
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Picks the preview size and sets the camera parameters the scanner needs.
 */
public final class CameraConfigurationManager {

    /** Largest preview the decoders are given, in pixels. */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final Context context;
    private Point cameraResolution;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    Point getScreenResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Current display size in pixels, so width and height swap with the device's orientation.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Preview size as the sensor delivers it (landscape: x is the long side); null before the
     * camera is configured.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int pixels = size.width * size.height;
                // Chosen by area only, not by aspect ratio. With sizes 1280×720 (921,600),
                // 1920×1080 (2,073,600) and 2560×1440 (3,686,400), the pick is 1920×1080, because
                // 2560×1440 is over the cap. If no size fits, best stays null and the camera keeps
                // its default.
                if (pixels <= MAX_PREVIEW_PIXELS && (best == null || pixels > best.width * best.height)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // the decoders turn each frame a quarter clockwise, as the preview is shown
        camera.setDisplayOrientation(90);
        // The size is read back after setParameters, so the recorded value is the one the camera
        // really uses, including its default when nothing was chosen.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(previewSize.width, previewSize.height);
    }

    void setTorch(Camera camera, boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> flashModes = parameters.getSupportedFlashModes();
        // The mode is set only when it is supported and differs from the current one; a request
        // the camera does not support does nothing.
        if (flashModes != null && flashModes.contains(mode) && !mode.equals(parameters.getFlashMode())) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
