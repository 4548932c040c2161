package com.quadevex.zbar;

/**
 * An image to scan: its size, its pixel format as a four-letter code ("Y800": one grey byte a
 * pixel, as the Y plane of a camera frame), an optional crop and the pixels.
 */
public class ZbarImage {
    static {
        System.loadLibrary("zbarjni");
        init();
    }

    private static native void init();

    /**
     * Set to 0 by destroy, so a second call, or the finalizer after an explicit destroy, frees
     * nothing twice.
     */
    private long peer;

    public ZbarImage(int width, int height, String format) {
        peer = create(width, height, format);
    }

    private static native long create(int width, int height, String format);

    /**
     * Scan only this rectangle of the image.
     */
    public native void setCrop(int x, int y, int width, int height);

    /**
     * Copies the pixels in.
     */
    public native void setData(byte[] data);

    public synchronized void destroy() {
        if (peer != 0) {
            destroy(peer);
            peer = 0;
        }
    }

    @Override
    protected void finalize() {
        // Frees the native image when destroy was never called.
        destroy();
    }

    private native void destroy(long peer);
}
