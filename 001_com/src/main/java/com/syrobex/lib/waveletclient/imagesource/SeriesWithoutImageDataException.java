/*
 * Subclass of SeriesImageSourceException that can be caught separately; it only forwards message
 * and cause.
 */
package com.syrobex.lib.waveletclient.imagesource;

public class SeriesWithoutImageDataException extends SeriesImageSourceException {
    public SeriesWithoutImageDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
