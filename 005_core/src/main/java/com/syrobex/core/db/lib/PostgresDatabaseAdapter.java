package com.syrobex.core.db.lib;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.protobuf.Message;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;

import java.lang.annotation.Annotation;
import java.sql.SQLException;
import java.util.UUID;

/**
 * A database implementation for Postgres.
 */
public class PostgresDatabaseAdapter extends PostgresDatabaseApiAdapter implements Database {

    /**
     * pg_backend_pid() limits the result to this session, so at most one row is expected.
     */
    private static final String GET_CONNECTION_BACKEND_INFO =
                                                                "select pid, usename, application_name,"
                                                                        + " client_addr, client_hostname, client_port,"
                                                                        + " backend_start, xact_start, query_start,"
                                                                        + " state_change, waiting, state, query from"
                                                                        + " pg_stat_activity where pid = pg_backend_pid()";

    private final EventRecorder mEventRecorder;

    /**
     * Creates the database object.
     *
     * @param connection
     *            the connection
     *
     * @param helperFactory
     *            The {@link JdbcHelper} factory
     * @param recorderFactory
     *            The {@link EventRecorderFactory}
     */
    @Inject
    public PostgresDatabaseAdapter(@Assisted AnnotatedConnection connection, JdbcHelperFactory helperFactory, EventRecorderFactory recorderFactory) {
        super(connection, helperFactory);
        // A null recorder fails here at construction instead of later during close.
        mEventRecorder = Preconditions.checkNotNull(recorderFactory.newEventRecorder(getClass()));
    }

    /**
     * Closed means the connection reference was nulled; close() always does that, even if closing
     * the connection failed.
     */
    @Override
    public final boolean isClosed() {
        return getConnection() == null;
    }

    @Override
    public final void close() {
        // Makes close idempotent; a second call does nothing.
        if (isClosed()) {
            return;
        }

        // Subclass state is closed first, while the connection is still usable.
        try {
            closeInternal();
        } catch (SQLException e) {
            mEventRecorder.warn("e879f4bb-1baa-443e-9799-145d6e512118", e, "Failed closing internal state");
        }

        try {
            getConnection().close();
        } catch (SQLException e) {
            mEventRecorder.warn("3739d358-70ac-4d19-be8a-51d8c9310655", e, "Failed closing the connection");
        } finally {
            // Nulled in finally so the adapter counts as closed even if the driver's close threw.
            nullConnection();
        }
    }

    /**
     * Closes the state of the implementing database instance.
     *
     * @throws SQLException
     *             failed closing the internal state
     */
    protected void closeInternal() throws SQLException {
        // to be overridden by subclasses
    }

    @Override
    public <T extends DatabaseApi> T getApi(Class<T> type) throws SQLException {
        return privateGetApi(type);
    }

    /**
     * Only this object itself can serve as an API; no other instance is ever created here.
     */
    private <T> T privateGetApi(Class<T> type) {
        // The check is against the runtime class, so subclass-implemented APIs are found too.
        if (type.isAssignableFrom(getClass())) {
            @SuppressWarnings("unchecked")
            T api = (T) this;
            return api;
        }

        // Any type this object does not implement fails at once instead of returning null.
        throw new IllegalStateException("No APIs available");
    }

    @Override
    public final Class<? extends Annotation> getAnnotation() {
        return getAnnotatedConnection().getAnnotation();
    }

    @Override
    public final boolean isAssociatedTo(Class<? extends Annotation> annotation) {
        return getAnnotatedConnection().isAssociatedTo(annotation);
    }

    /**
     * Creates the requested API.
     *
     * @param dbRegistry
     *            the database factory registry
     * @param type
     *            the type of the requested API
     * @param connection
     *            the connection
     * @return the api or <code>null</code> if the request type is not supported
     */
    protected final <T extends DatabaseApi> T createApi(
            DatabaseFactoryRegistry dbRegistry, Class<T> type, AnnotatedConnection connection) {
        // A missing factory yields null; callers pair this with assertAvailable to get a clear
        // error.
        DatabaseFactory<T> factory = dbRegistry.getFactory(type);
        if (factory == null) {
            return null;
        }
        return factory.newDatabase(connection);
    }

    /**
     * Checks that the given API instance is not <code>null</code> and casts it to the given class.
     *
     * @param type
     *            the api class of the given instance
     * @param instance
     *            the instance to check
     * @return the same instance cast as an object of the given class
     */
    protected final <T extends DatabaseApi> T assertAvailable(Class<T> type, DatabaseApi instance) {
        if (instance == null) {
            throw new IllegalStateException("Database api of type '" + type.getName()
                                            + "' is not available. Make sure a factory has been registered for it");
        }
        return type.cast(instance);
    }

    /**
     * Prepares the data for the given database object.
     *
     * @param api
     *            the instance to prepare, may be null
     * @throws SQLException
     *             failed accessing the database
     */
    protected final void prepare(DatabaseApi api) throws SQLException {
        // Null is accepted so optional APIs from createApi can be prepared without extra checks.
        if (api != null) {
            api.prepare();
        }
    }

    @Override
    public void setConnectionState(ConnectionContext context) throws SQLException {
        context.setConnectionState(getConnection());
    }

    /**
     * Failure is not thrown: the connection is closed instead, so a connection in an unknown state
     * is not reused.
     */
    @Override
    public void resetConnectionState(ConnectionContext context) {
        try {
            context.resetConnectionState(getConnection());
        } catch (SQLException e) {
            mEventRecorder.warn("d83c8f52-b031-49ac-b3df-53d64b6734a5",
                                e,
                                "An error occurred while resetting the connection state, will close the connection");
            close();
        }
    }

    @Override
    public UUID getDbms() {
        return getAnnotatedConnection().getDbms();
    }

    @Override
    public DbStructures.DataSourceProperties getDataSourceProperties() {
        return getAnnotatedConnection().getDataSourceProperties();
    }

    @Override
    public Optional<Message> getBackendConnectionInfo() throws SQLException {
        // Closed adapters report absent instead of failing on a null connection.
        if (isClosed()) {
            return Optional.absent();
        }

        PostgresConnectionInfoReader reader = new PostgresConnectionInfoReader(
                getJdbcHelper().query(GET_CONNECTION_BACKEND_INFO));
        // No row means the query returned nothing, which nextOrThrow treats as an error.
        return Optional.<Message> of(reader.nextOrThrow().getBackendInfo());
    }

}
