/*
 * PostgreSQL-backed message bus database that builds its three API objects from the factory
 * registry at construction, all on the one connection, and hands them out by exact class match in
 * getApi. prepare must run before the APIs are used; the notification API, for example, sets up
 * its input stream and UNLISTEN statement there.
 */
package com.syrobex.core.db.messaging.lib;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.syrobex.core.db.lib.AnnotatedConnection;
import com.syrobex.core.db.lib.DatabaseApi;
import com.syrobex.core.db.lib.DatabaseFactoryRegistry;
import com.syrobex.core.db.lib.JdbcHelperFactory;
import com.syrobex.core.db.lib.PostgresDatabaseAdapter;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;

import java.sql.SQLException;

public class MessageBusDatabaseImpl extends PostgresDatabaseAdapter implements MessageBusDatabase {
    private final MessageBusApi mMessageApi;
    private final MessageBusNotificationApi mNotificationApi;
    private final MessageBusAdministration mAdmin;

    @Inject
    MessageBusDatabaseImpl(@Assisted AnnotatedConnection connection, JdbcHelperFactory jdbcHelperFactory,
            EventRecorderFactory recorderFactory, DatabaseFactoryRegistry dbRegistry) {
        super(connection, jdbcHelperFactory, recorderFactory);
        mMessageApi = createApi(dbRegistry, MessageBusApi.class, connection);
        mNotificationApi = createApi(dbRegistry, MessageBusNotificationApi.class, connection);
        mAdmin = createApi(dbRegistry, MessageBusAdministration.class, connection);
    }

    @Override
    public <T extends DatabaseApi> T getApi(Class<T> apiClass) throws SQLException {
        // Matching uses equals on the class object, so only the exact interface types reach these
        // branches, and anything else goes to the adapter.
        if (MessageBusApi.class.equals(apiClass)) {
            return assertAvailable(apiClass, mMessageApi);
        }

        if (MessageBusNotificationApi.class.equals(apiClass)) {
            return assertAvailable(apiClass, mNotificationApi);
        }

        if (MessageBusAdministration.class.equals(apiClass)) {
            return assertAvailable(apiClass, mAdmin);
        }
        return super.getApi(apiClass);
    }

    @Override
    public final void prepare() throws SQLException {
        // Prepares each API in turn; an SQLException from one stops the rest.
        prepare(mMessageApi);
        prepare(mNotificationApi);
        prepare(mAdmin);
    }
}
