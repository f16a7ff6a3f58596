package com.syrobex.core.db.lib;

import java.util.UUID;

/**
 * Assisted factory; DatabaseModule binds its product to DatabaseServiceImpl.
 */
public interface DatabaseServiceFactory {

    DatabaseService newService(UUID dbms);
}
