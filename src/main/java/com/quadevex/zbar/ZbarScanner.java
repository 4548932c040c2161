package com.quadevex.zbar;

/**
 * Finds bar codes in images, with ZBar's default set of symbologies.
 */
public class ZbarScanner {
    static {
        System.loadLibrary("zbarjni");
        init();
    }

    private static native void init();

    private long peer;

    public ZbarScanner() {
        peer = create();
    }

    private static native long create();

    /**
     * Scans the image; returns the number of symbols found (0 for none).
     */
    public native int scanImage(ZbarImage image);

    /**
     * The symbols of the last scan.
     */
    public SymbolSet getResults() {
        // The wrapped set belongs to this scanner and is replaced by its next scan.
        return new SymbolSet(getResults(peer));
    }

    private native long getResults(long peer);

    /**
     * Synchronized and zeroing peer, so an explicit destroy and the finalizer cannot both free it.
     */
    public synchronized void destroy() {
        if (peer != 0) {
            destroy(peer);
            peer = 0;
        }
    }

    @Override
    protected void finalize() {
        destroy();
    }

    private native void destroy(long peer);
}
