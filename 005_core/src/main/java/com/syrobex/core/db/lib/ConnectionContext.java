/*
 * Applies per-context session state to a JDBC connection and later resets that state.
 */
package com.syrobex.core.db.lib;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionContext {
    void setConnectionState(Connection connection) throws SQLException;

    void resetConnectionState(Connection connection) throws SQLException;
}
