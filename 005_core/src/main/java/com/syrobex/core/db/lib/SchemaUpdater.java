/*
 * Contract with a single update call that works through a schema administration API.
 */
package com.syrobex.core.db.lib;

import java.sql.SQLException;

public interface SchemaUpdater<T extends SchemaAdministrationApi> {

  void update(T api) throws SQLException;


}
