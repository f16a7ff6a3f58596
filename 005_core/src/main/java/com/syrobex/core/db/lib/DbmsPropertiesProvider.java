package com.syrobex.core.db.lib;

import com.syrobex.core.db.lib.DbStructures.DataSourceProperties;

import java.lang.annotation.Annotation;
import java.util.UUID;

/**
 * Where to reach a DBMS for a role and a database type.
 */
public interface DbmsPropertiesProvider {

    DataSourceProperties getDataSourceProperties(UUID dbmsUuid, Class<? extends Annotation> role,
            Class<? extends Database> dbType) throws DbmsNotConfiguredException, DbmsPortUnavailableException;
}
