package com.syrobex.core.db.lib;

/**
 * Assisted factory of a database API over a connection.
 */
public interface DatabaseFactory<T> {

    T newDatabase(AnnotatedConnection connection);
}
