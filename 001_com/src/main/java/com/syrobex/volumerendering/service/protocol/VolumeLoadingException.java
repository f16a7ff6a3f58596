/*
 * Checked exception for volume loading that carries an integer value along with its message and
 * optional cause.
 */
package com.syrobex.volumerendering.service.protocol;

public class VolumeLoadingException extends Exception {

    /**
     * This is 0 when the constructor used takes no value.
     */
    private final int mValue;

    public VolumeLoadingException(String message, Throwable ex, int value) {
        super(message, ex);
        mValue = value;
    }

    public VolumeLoadingException(String message, Throwable ex) {
        super(message, ex);
        mValue = 0;
    }

    public VolumeLoadingException(String message, int value) {
        super(message);
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
