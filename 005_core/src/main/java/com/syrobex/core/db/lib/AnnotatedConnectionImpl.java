/*
 * Holds an open JDBC connection together with the role annotation, DBMS id and data source
 * properties it was opened with. Every value is checked non-null when it is constructed, so the
 * getters never return null. isAssociatedTo compares the stored role class with equals, so any
 * other annotation class, or null, answers false.
 */
package com.syrobex.core.db.lib;

import com.google.common.base.Preconditions;
import com.syrobex.core.db.lib.DbStructures.DataSourceProperties;

import java.lang.annotation.Annotation;
import java.sql.Connection;
import java.util.UUID;

public class AnnotatedConnectionImpl implements AnnotatedConnection {

    private final Connection mConnection;
    private final Class<? extends Annotation> mAnnotation;
    private final UUID mDbms;
    private final DataSourceProperties mDataSourceProperties;

    public AnnotatedConnectionImpl(Connection connection, Class<? extends Annotation> annotation, UUID dbms,
            DataSourceProperties dataSourceProperties) {
        mConnection = Preconditions.checkNotNull(connection);
        mAnnotation = Preconditions.checkNotNull(annotation);
        mDbms = Preconditions.checkNotNull(dbms);
        mDataSourceProperties = Preconditions.checkNotNull(dataSourceProperties);
    }

    @Override
    public Connection getConnection() {
        return mConnection;
    }

    @Override
    public Class<? extends Annotation> getAnnotation() {
        return mAnnotation;
    }

    @Override
    public boolean isAssociatedTo(Class<? extends Annotation> annotation) {
        return mAnnotation.equals(annotation);
    }

    @Override
    public UUID getDbms() {
        return mDbms;
    }

    @Override
    public DataSourceProperties getDataSourceProperties() {
        return mDataSourceProperties;
    }

    @Override
    public String toString() {
        // Uses the class's simple name, e.g. "Standard connection to DBMS " followed by the UUID,
        // so two roles with the same simple name in different packages print alike.
        return mAnnotation.getSimpleName() + " connection to DBMS " + mDbms;
    }
}
