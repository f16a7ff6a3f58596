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

    /** True when the connection was opened for that role. */
    boolean isAssociatedTo(Class<? extends Annotation> annotation);

    UUID getDbms();

    DataSourceProperties getDataSourceProperties();
}
