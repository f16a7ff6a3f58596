package com.syrobex.core.db.lib;

import java.sql.Connection;

/**
 * Assisted factory; DatabaseModule binds its product to JdbcHelper.
 */
public interface JdbcHelperFactory {

    JdbcHelper newHelper(Connection connection);
}
