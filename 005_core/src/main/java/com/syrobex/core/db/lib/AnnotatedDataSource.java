/*
 * Describes a data source tied to one annotation that hands out annotated connections and exposes
 * its data source and connection properties as protobuf messages. The PostgreSQL variant narrows
 * the connection properties to the Postgres type, and the creator builds such a source from a
 * service id, a plain DataSource, an annotation and both property sets.
 */
package com.syrobex.core.db.lib;

import com.google.protobuf.Message;
import com.syrobex.core.db.lib.DbStructures.DataSourceProperties;
import com.syrobex.core.db.lib.DbStructures.PgConnectionProperties;

import java.lang.annotation.Annotation;
import java.sql.SQLException;
import java.util.UUID;

import javax.sql.DataSource;

public interface AnnotatedDataSource {
    AnnotatedConnection getConnection() throws SQLException;

    Class<? extends Annotation> getAnnotation();
    
    boolean isAssociatedTo(Class<? extends Annotation> annotation);

    DataSourceProperties getDataSourceProperties();

    Message getConnectionProperties();
    
    public interface PostgresqlAnnotatedDataSource extends AnnotatedDataSource {
        PgConnectionProperties getConnectionProperties();
    }

    public interface AnnotatedDataSourceCreator {
        PostgresqlAnnotatedDataSource newPgDataSource(UUID serviceId, DataSource dataSource, Class<? extends Annotation> annotation,
                DataSourceProperties dataSourceProperties, PgConnectionProperties connectionProperties);
    }
}
