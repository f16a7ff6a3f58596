/*
 * Moves a result set forward one row per hasNext call and closes it once next reports no more
 * rows, so a finished iterator keeps answering false.
 */
package com.syrobex.core.db.lib;

import com.google.common.base.Preconditions;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Iterates over every row of a result set, closing it after the last one.
 */
public class CompleteResultSetIterator implements ResultSetIterator {

    private final ResultSet mResultSet;

    public CompleteResultSetIterator(ResultSet resultSet) {
        mResultSet = Preconditions.checkNotNull(resultSet);
    }

    @Override
    public boolean hasNext() throws SQLException {
        // After the close below, later calls stop here instead of calling next on a closed result
        // set.
        if (mResultSet.isClosed()) {
            return false;
        }
        boolean hasNext = mResultSet.next();
        if (!hasNext) {
            mResultSet.close();
        }
        return hasNext;
    }

    @Override
    public ResultSet getResultSet() {
        return mResultSet;
    }
}
