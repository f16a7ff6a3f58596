package com.syrobex.rwl.tosign;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Accesses the signing services.
 */
public interface SigningServices {

    /**
     * Returns true if signing services are available otherwise returns false.
     */
    boolean isSigningAvailable() throws ServiceException;
}
