package com.syrobex.lib.imaging.transform;

/**
 * Thrown when a transform cannot be built or inverted.
 */
public class TransformException extends Exception {

    public TransformException(String message) {
        super(message);
    }
}
