package com.syrobex.core.db.lib;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Moves over the rows of a result set: hasNext advances to the next row when there is one.
 */
public interface ResultSetIterator {

    boolean hasNext() throws SQLException;

    ResultSet getResultSet();
}
