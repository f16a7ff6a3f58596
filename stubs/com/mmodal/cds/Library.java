/*
 * Stand-in for the speech recognition vendor's client library (not served): starts the library before any other call.
 */
package com.mmodal.cds;

public final class Library {
    private Library() {
    }

    public static void init() {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }
}
