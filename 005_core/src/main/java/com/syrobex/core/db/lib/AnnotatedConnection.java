package com.syrobex.core.db.lib;

import com.syrobex.core.db.lib.DbStructures.DataSourceProperties;

import java.lang.annotation.Annotation;
import java.sql.Connection;
import java.util.UUID;

/**
 * A JDBC connection with the role (binding annotation) and DBMS it was opened for.
 */
public interface AnnotatedConnection {

    Connection getConnection();

    Class<? extends Annotation> getAnnotation();

    UUID getDbms();

    DataSourceProperties getDataSourceProperties();
}
