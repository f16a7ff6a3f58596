/*
 * Service exception for break glass access, always built from a message and a cause.
 */
package com.syrobex.ivservice.protocol.breakglassaccess;

import com.syrobex.lib.serialization.exception.ServiceException;

public class BreakGlassAccessException extends ServiceException {

    public BreakGlassAccessException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
