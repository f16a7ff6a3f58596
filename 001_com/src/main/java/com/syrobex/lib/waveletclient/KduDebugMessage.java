package com.syrobex.lib.waveletclient;

import com.syrobex.lib.logging.Debug;

/**
 * Routes the messages of the wavelet (JPEG 2000) decoder to the application's debug log.
 */
public final class KduDebugMessage {

    private static volatile Debug sDebug;

    private KduDebugMessage() {
    }

    /** Sends later decoder warnings and errors to the given log. */
    public static void initializeErrorHandling(Debug debug) {
        sDebug = debug;
    }

    /** Logs a decoder failure, if error handling was initialized. */
    static void reportError(String message, Throwable cause) {
        Debug debug = sDebug;
        if (debug != null) {
            debug.printException("Wavelet decoder: " + message, cause);
        }
    }
}
