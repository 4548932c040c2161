/*
 * Walks a chain of native symbols one at a time. Each symbol's next() gives the native handle of
 * the following symbol, and 0 ends the chain. The iterator holds only the symbol it will return
 * next and refuses removal.
 */
package com.quadevex.zbar;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class SymbolIterator implements Iterator<Symbol> {
    private Symbol current;

    SymbolIterator(Symbol current) {
        this.current = current;
    }

    public boolean hasNext() {
        return current != null;
    }

    public Symbol next() {
        Symbol cur = current;
        if (cur == null) {
            throw new NoSuchElementException("access past end of SymbolIterator");
        }

        // cursor to next symbol
        long p = cur.next();
        // A handle of 0 leaves current null, so hasNext then returns false and another next
        // throws.
        if (p != 0) {
            current = new Symbol(p);
        } else {
            current = null;
        }
        return cur;
    }

    public void remove() {
        throw new UnsupportedOperationException("SymbolIterator is immutable");
    }
}
