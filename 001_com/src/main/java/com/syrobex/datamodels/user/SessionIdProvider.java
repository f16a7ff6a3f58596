package com.syrobex.datamodels.user;

/**
 * Gives the id of the current user session.
 */
public interface SessionIdProvider {
    String getSessionId();
}
