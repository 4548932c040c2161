package com.quadevex.zbar;

/**
 * One decoded symbol. It lives in the native result set of its scanner, which holds it until
 * that scanner's next scan.
 */
public class Symbol {
    static {
        System.loadLibrary("zbarjni");
        init();
    }

    private static native void init();

    /**
     * Native handle, valid only while its scanner keeps the result set, that is, until that
     * scanner scans again.
     */
    private final long peer;

    Symbol(long peer) {
        this.peer = peer;
    }

    /**
     * ZBar's symbology number, e.g. 13 for EAN-13, 64 for QR code.
     */
    public native int getType();

    public native byte[] getDataBytes();

    /**
     * Handle of the next symbol of the set, 0 after the last.
     */
    native long next();
}
