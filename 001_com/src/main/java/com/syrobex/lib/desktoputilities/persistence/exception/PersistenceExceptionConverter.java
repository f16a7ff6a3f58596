/*
 * Converts an arbitrary Exception into a typed PersistenceException.
 */
package com.syrobex.lib.desktoputilities.persistence.exception;

public interface PersistenceExceptionConverter {

    PersistenceException convertToPersistenceException(Exception e);
}
