/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.syrobex.lib.desktoputilities.filtering;

public class UnknownSearchDateItemException extends RuntimeException {

    public UnknownSearchDateItemException(final String message) {
        super(message);
    }
}
