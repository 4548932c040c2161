/*
 * Presents a native symbol set, referenced by the handle in peer, as a collection. The static
 * block loads the zbarjni library and runs native init before the class is used. Iteration starts
 * from the native first symbol, size is computed natively, and destroy releases the handle once,
 * then zeroes it so later calls and finalization do nothing.
 */
package com.quadevex.zbar;

import java.util.AbstractCollection;
import java.util.Iterator;

public class SymbolSet extends AbstractCollection<Symbol> {
    static {
        System.loadLibrary("zbarjni");
        init();
    }

    private static native void init();

    private long peer;

    SymbolSet(long p) {
        peer = p;
    }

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

    @Override
    public Iterator<Symbol> iterator() {
        long s = firstSymbol(peer);
        // A first-symbol handle of 0 means the set is empty, and the iterator built on null
        // reports no elements.
        if (s == 0) {
            return new SymbolIterator(null);
        }
        return new SymbolIterator(new Symbol(s));
    }

    private native long firstSymbol(long s);

    private native void destroy(long peer);

    @Override
    public native int size();
}
