/*
 * Thrown when a key has no entry in a two-way map's forward direction.
 */
package com.syrobex.viewer.layout.protocol.mammography;

public class UnmappedKeyException extends ConversionException {
    public UnmappedKeyException(String message) {
        super(message);
    }

}
