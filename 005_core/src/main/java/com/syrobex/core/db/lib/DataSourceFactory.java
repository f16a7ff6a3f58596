/*
 * Implementations build an AnnotatedDataSource for one DBMS and role from its location properties
 * and the role's connection properties, failing with DataSourceNotConfigurableException when those
 * cannot be applied.
 */
package com.syrobex.core.db.lib;

import com.syrobex.core.db.lib.DbStructures.ConnectionProperties;
import com.syrobex.core.db.lib.DbStructures.DataSourceProperties;

import java.lang.annotation.Annotation;
import java.util.UUID;

/**
 * Builds the data sources of one kind of DBMS.
 */
public interface DataSourceFactory {

    AnnotatedDataSource newDataSource(UUID dbms, DataSourceProperties properties, Class<? extends Annotation> annotation,
            ConnectionProperties connectionProperties) throws DataSourceNotConfigurableException;
}
