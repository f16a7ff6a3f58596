/*
 * Implements notification listening on a PostgreSQL connection with LISTEN and UNLISTEN. prepare
 * must be called first: it captures the driver's buffered input stream and prepares the UNLISTEN *
 * statement used later. Listening runs as startListeningOnChannel, then waitForData to block until
 * the server sends something, then consumeReceivedNotifications to drain the notifications the
 * driver has collected.
 */
package com.syrobex.core.db.messaging.lib;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Strings.nullToEmpty;

import com.google.common.base.Strings;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.core.db.lib.AnnotatedConnection;
import com.syrobex.core.db.lib.JdbcHelper;
import com.syrobex.core.db.lib.JdbcHelperFactory;
import com.syrobex.core.db.lib.PostgresDatabaseApiAdapter;
import com.syrobex.core.db.lib.PostgresHelper;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusNotification;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusNotificationApi;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.postgresql.PGConnection;
import org.postgresql.PGNotification;
import org.postgresql.core.VisibleBufferedInputStream;

public class MessageBusNotificationApiImpl extends PostgresDatabaseApiAdapter implements MessageBusNotificationApi {
    private final PostgresHelper mPostgresHelper;
    private VisibleBufferedInputStream mPgInputStream;
    private PreparedStatement mUnlistenAllChannels;

    private static final String LISTEN_CHANNEL_PREFIX = "listen ";
    private static final String UNLISTEN_CHANNEL_PREFIX = "unlisten ";
    private static final String UNLISTEN_ALL_CHANNELS = "unlisten *";
    private static final int SINGLE_BYTE = 1;

    /**
     * Immutable notification value; a null or empty name and a null parameter are rejected with
     * NullPointerException.
     */
    private static final class MessageBusNotificationImpl implements MessageBusNotification {

        private final String mName;
        private final String mParameter;

        private MessageBusNotificationImpl(String name, String parameter) {
            mName = checkNotNull(Strings.emptyToNull(name));
            mParameter = checkNotNull(parameter);
        }

        @Override
        public String getNotificationName() {
            return mName;
        }

        @Override
        public String getNotificationParameter() {
            return mParameter;
        }

    }

    @AssistedInject
    MessageBusNotificationApiImpl(@Assisted AnnotatedConnection connection, JdbcHelperFactory jdbcFactory,
            PostgresHelper postgresHelper) {
        super(connection, jdbcFactory);
        mPostgresHelper = checkNotNull(postgresHelper);
        // Fails at construction when the connection is not a PostgreSQL one, before the
        // PGConnection cast in consumeReceivedNotifications could fail.
        mPostgresHelper.assertPostgresConnection(connection.getConnection());
    }

    @Override
    public void prepare() throws SQLException {
        mPgInputStream = mPostgresHelper.getPostgresInputStream(getConnection());
        mUnlistenAllChannels = getConnection().prepareStatement(UNLISTEN_ALL_CHANNELS);
    }

    @Override
    public void waitForData() throws SQLException {
        try {
            // Blocks until at least one byte from the server is buffered, which lets a listener
            // thread sleep until a notification or other message arrives; an IOException from the
            // socket becomes an SQLException.
            mPgInputStream.ensureBytes(SINGLE_BYTE);
        }
        catch (IOException e) {
            throw new SQLException("Unable to verify that postgres input stream contains data", e);
        }
    }

    @Override
    public ListMultimap<String, MessageBusNotification> consumeReceivedNotifications() throws SQLException {
        PGConnection conn = (PGConnection) getConnection();
        PGNotification[] pgNotifications = conn.getNotifications();
        // The driver returns null rather than an empty array when nothing is pending, so a fresh
        // empty multimap is returned and callers never see null.
        if (null == pgNotifications) {
            return ArrayListMultimap.create();
        }

        ListMultimap<String, MessageBusNotification> notifications = ArrayListMultimap.create();
        // Notifications are grouped by channel name, keeping the driver's order within each key,
        // and a missing payload becomes an empty string; two NOTIFY calls on
        // message_sender_channel, for example, give one key with two entries.
        for (PGNotification notification : pgNotifications) {
            String notificationName = notification.getName();
            notifications.put(notificationName, new MessageBusNotificationImpl(notificationName, nullToEmpty(notification
                    .getParameter())));
        }

        return notifications;
    }

    @Override
    public void startListeningOnChannel(String channel) throws SQLException {
        JdbcHelper jdbcHelper = getJdbcHelper();

        // The channel is appended unquoted, so it must be a valid SQL identifier, such as the
        // channel constants in MessageBusDatabase.
        jdbcHelper.execute(LISTEN_CHANNEL_PREFIX + channel);
    }

    @Override
    public void stopListeningOnChannel(String channel) throws SQLException {
        JdbcHelper jdbcHelper = getJdbcHelper();

        jdbcHelper.execute(UNLISTEN_CHANNEL_PREFIX + channel);
    }

    @Override
    public void stopListeningOnAllChannels() throws SQLException {
        // Runs the statement prepared in prepare rather than a new one, and removes every
        // subscription on this connection.
        mUnlistenAllChannels.executeUpdate();
    }
}
