/*
 * Checked exception for image source failures, always built with a message and a cause.
 */
package com.syrobex.lib.waveletclient.imagesource;

public class SeriesImageSourceException extends Exception {
    public SeriesImageSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
