/*
 * Schema administration for the message_bus schema on the connection supplied through assisted
 * injection. createInitialSchema builds the schema from version 1.0 of the versioned script
 * resource, and endInitialMigration ends the migration at that same version, so the two pair up
 * around any further setup such as the index creators. deleteAckedAndReadMessages is the periodic
 * cleanup, and the partial cleanup index matches its filter.
 */
package com.syrobex.core.db.messaging.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.common.utilities.lib.ResourceBundle;
import com.syrobex.common.utilities.lib.ResourceInterpolator;
import com.syrobex.common.utilities.lib.ResourceVersion;
import com.syrobex.core.db.lib.AnnotatedConnection;
import com.syrobex.core.db.lib.JdbcHelperFactory;
import com.syrobex.core.db.lib.SchemaAdministrationAdapter;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusAdministration;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusSchemaResource;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

public class MessageBusAdministrationImpl extends SchemaAdministrationAdapter implements MessageBusAdministration {
    private static final String MESSAGE_LIST_MARK_IN_PROGRESS = "message_list_mark_in_progress";

    /**
     * Index body, made of the schema-qualified table followed by the column list, which is passed
     * to createIndex together with the name above.
     */
    private static final String MESSAGE_LIST_MARK_IN_PROGRESS_CONTENT = "message_bus.message_list"
            + " ( receiver_state, dest_app_id, dest_service_name, create_time )";

    private static final String MESSAGE_LIST_COMMAND_ID = "command_id";

    /**
     * Partial index on command_id that leaves out rows whose receiver_state is 4 or 5, the values
     * MessageState gives READ and ERROR.
     */
    private static final String MESSAGE_LIST_COMMAND_ID_CONTENT = "message_bus.message_list"
            + "( command_id ) WHERE receiver_state <> ALL( ARRAY[4,5] ) ";

    private static final String MESSAGE_CLEANUP_INDEX = "idx_message_list_to_delete";

    /**
     * Partial index on create_time whose predicate matches the filter of
     * CLEAN_UP_MESSAGES_OLDER_THAN: both sides finished (receiver 4, sender 3), or one side
     * finished and the other column null.
     */
    private static final String MESSAGE_CLEANUP_INDEX_CONTENT = "message_bus.message_list"
            + " (create_time) where ((receiver_state = 4) AND (sender_state = 3)) OR "
            + "((receiver_state IS NULL) AND (sender_state = 3)) OR ((sender_state IS NULL) AND (receiver_state = 4))";

    /**
     * Deletes finished messages created more than 30 days before the database's now(). Matching
     * rows are first collected by physical ctid in a sub-select, and the outer DELETE removes
     * exactly those rows with ctid = ANY.
     */
    private static final String CLEAN_UP_MESSAGES_OLDER_THAN = "DELETE /* 550377cb-7c78-41c6-9e07-fd052bcba23c */"
            + " FROM message_bus.message_list WHERE ctid = ANY ( " + "ARRAY ( " + " SELECT ctid FROM "
            + "message_bus.message_list WHERE " + " ( (receiver_state, sender_state) = (4,3) "
            + " OR (receiver_state is null and sender_state = 3) "
            + " OR (sender_state is null and receiver_state = 4)) " + " AND create_time < "
            + "( now() - interval '30 days') ))";

    private static final ResourceVersion VERSION_ONE = new ResourceVersion(1, 0);

    private final Provider<ResourceInterpolator> mInterpolator;
    private final ResourceBundle mResources;

    @AssistedInject
    public MessageBusAdministrationImpl(@Assisted AnnotatedConnection schemaConnection, JdbcHelperFactory jdbcFactory,
            Provider<ResourceInterpolator> interpolatorProvider,
            @MessageBusSchemaResource ResourceBundle schemaResource) {
        super(schemaConnection, MessageBusDatabase.SCHEMA, jdbcFactory, interpolatorProvider);
        mInterpolator = checkNotNull(interpolatorProvider);
        mResources = checkNotNull(schemaResource);

    }

    @Override
    public void createInitialSchema(UUID dbms, String owner) throws SQLException {
        // The interpolator is obtained fresh from the provider on each call, and the dbms UUID and
        // owner are set into the script template in that order.
        String schemaScript = mInterpolator.get()
                .forResource(mResources.getVersionedTextResource(MessageBusDatabase.RESOURCE).get(VERSION_ONE))
                .set(dbms).set(owner).format();

        getJdbcHelper().execute(schemaScript);
    }

    @Override
    public void createMessageBusIndex() throws SQLException {
        createIndex(MESSAGE_LIST_MARK_IN_PROGRESS, MessageBusDatabase.SCHEMA, MESSAGE_LIST_MARK_IN_PROGRESS_CONTENT, true);
    }

    @Override
    public void createCommandIdIndex() throws SQLException {
        createIndex(MESSAGE_LIST_COMMAND_ID, MessageBusDatabase.SCHEMA, MESSAGE_LIST_COMMAND_ID_CONTENT, true);
    }

    @Override
    public void createCleanupIndex() throws SQLException {
        createIndex(MESSAGE_CLEANUP_INDEX, MessageBusDatabase.SCHEMA, MESSAGE_CLEANUP_INDEX_CONTENT, true);
    }

    @Override
    public int deleteAckedAndReadMessages() throws SQLException {
        // The statement is prepared anew on every call, and the helper's execute result is
        // returned as the deleted count.
        PreparedStatement delete = getJdbcHelper().forStatement(CLEAN_UP_MESSAGES_OLDER_THAN).get();

        return getJdbcHelper().execute(delete);
    }

    @Override
    public void endInitialMigration() throws SQLException {
        endMigration(VERSION_ONE);
    }
}
