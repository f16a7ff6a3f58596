/*
 * Thrown when a value has no matching key in a two-way map.
 */
package com.syrobex.viewer.layout.protocol.mammography;

public class UnmappedValueException extends ConversionException {
    public UnmappedValueException(String message) {
        super(message);
    }

}
