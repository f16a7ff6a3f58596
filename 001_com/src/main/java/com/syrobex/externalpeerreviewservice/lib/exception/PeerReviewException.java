/*
 * Service exception for the peer review protocol, built from a message alone or from a message and
 * a cause.
 */
package com.syrobex.externalpeerreviewservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class PeerReviewException extends ServiceException {
    public PeerReviewException(final String message) {
        super(message);
    }

    public PeerReviewException(final String message, final Exception e) {
        super(message, e);
    }
}
