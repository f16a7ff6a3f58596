/*
 * Adds no state to J2cProtocolException; its own type lets callers tell a series with nothing to
 * show apart from other protocol failures.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * The requested series holds no image data.
 */
public class J2cSeriesWithoutImageDataException extends J2cProtocolException {

    public J2cSeriesWithoutImageDataException(String message) {
        super(message);
    }

    public J2cSeriesWithoutImageDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public J2cSeriesWithoutImageDataException(Throwable cause) {
        super(cause);
    }
}
