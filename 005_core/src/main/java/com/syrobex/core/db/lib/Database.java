/*
 * Represents a database handle tied to one annotation and one DBMS, extending the transactional
 * API with lookups of further API types, close and closed state, connection state set and reset
 * through a ConnectionContext, the data source properties, and optional backend connection
 * information.
 */
package com.syrobex.core.db.lib;

import com.google.common.base.Optional;
import com.google.protobuf.Message;
import com.syrobex.core.db.lib.DbStructures.DataSourceProperties;

import java.lang.annotation.Annotation;
import java.sql.SQLException;
import java.util.UUID;

public interface Database extends DatabaseApi {

    Class<? extends Annotation> getAnnotation();
    
    boolean isAssociatedTo(Class<? extends Annotation> annotation);

    <T extends DatabaseApi> T getApi(Class<T> apiType) throws SQLException;

    boolean isClosed();

    void close();

    void resetConnectionState(ConnectionContext context);

    void setConnectionState(ConnectionContext context) throws SQLException;

    UUID getDbms();

    DataSourceProperties getDataSourceProperties();

    Optional<Message> getBackendConnectionInfo() throws SQLException;

}
