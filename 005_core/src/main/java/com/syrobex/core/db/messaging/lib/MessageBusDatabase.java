/*
 * Declares the message bus database: the state codes stored with each message, and the three APIs
 * it exposes for message operations, PostgreSQL notification listening and schema administration.
 * It also holds the binding annotation for the schema resource bundle and shared names for the
 * schema, its script resource and two notification channels. MessageBusDatabaseImpl builds one
 * object for each API and hands them out through getApi.
 */
package com.syrobex.core.db.messaging.lib;

import com.google.common.collect.ListMultimap;
import com.google.inject.BindingAnnotation;
import com.syrobex.common.utilities.lib.CommonStructures.CommandMetadata;
import com.syrobex.common.utilities.lib.ServiceAtApplication;
import com.syrobex.core.db.lib.Database;
import com.syrobex.core.db.lib.DatabaseApi;
import com.syrobex.core.db.lib.SchemaAdministrationApi;
import com.syrobex.core.db.messaging.lib.ResultSetReaders.MessageReader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.time.Instant;

public interface MessageBusDatabase extends Database {
        /**
         * Integer codes for a message's state; getValue and lookup convert in both directions, and
         * the cleanup SQL in MessageBusAdministrationImpl writes 3, 4 and 5 as literal numbers.
         */
        enum MessageState {
        NEW_MSG(1), IN_TRANSIT(2), ACKED(3), READ(4), ERROR(5), IN_PROGRESS(6);

        public int getValue() {
            return mValue;
        }

        /**
         * Inverse of getValue; any code outside 1 to 6, such as 0 or 7, yields null rather than an
         * exception, so callers must check the result.
         */
        static MessageState lookup(int value) {
            switch (value) {
                case 1:
                    return NEW_MSG;
                case 2:
                    return IN_TRANSIT;
                case 3:
                    return ACKED;
                case 4:
                    return READ;
                case 5:
                    return ERROR;
                case 6:
                    return IN_PROGRESS;
                default:
                    return null;
            }
        }

        private MessageState(int value) {
            mValue = value;
        }

        /**
         * Set only by the constructor.
         */
        private int mValue;
    }

    /**
     * Guice qualifier that selects the ResourceBundle holding the message bus schema scripts, as
     * injected into MessageBusAdministrationImpl.
     */
    @BindingAnnotation
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MessageBusSchemaResource {
    }

    /**
     * Operations on stored messages, addressed either by the BigInteger handle that
     * newMessageSender and newMessageReceiver return or by the message UUID.
     */
    public interface MessageBusApi extends DatabaseApi {
        public BigInteger newMessageSender(CommandMetadata commandMetadata, byte[] payload) throws SQLException;

        public void notifyMessageSent(ServiceAtApplication serviceAtApplication) throws SQLException;

        public BigInteger newMessageReceiver(CommandMetadata commandMetadata, byte[] payload) throws SQLException;

        public void notifyMessageReceived(ServiceAtApplication serviceAtApplication) throws SQLException;

        public boolean removeMessage(BigInteger messageHandle) throws SQLException;

        public MessageReader getEarliestUnsentMessage(ServiceAtApplication serviceAtApplication) throws SQLException;

        public List<Instant> getUnsentMessageCreationTimes(ServiceAtApplication serviceAtApplication) throws SQLException;

        public int getOutgoingErrorMessageCount(ServiceAtApplication serviceAtApplication) throws SQLException;

        public int getIncomingErrorMessageCount(ServiceAtApplication serviceAtApplication) throws SQLException;

        public boolean markSentMessageAsAcked(UUID messageId) throws SQLException;

        public boolean markSentMessageAsError(UUID messageId) throws SQLException;

        public boolean markReceivedMessageAsError(UUID messageId) throws SQLException;

        public boolean markSentMessageAsInTransit(BigInteger messageHandle) throws SQLException;

        public boolean markReceivedMessageAsNew(UUID messageId) throws SQLException;

        public MessageReader getMessage(BigInteger messageHandle) throws SQLException;

        public void deleteOldSentMessages(Instant daysBack) throws SQLException;

        public void deleteOldReceivedMessages(Instant daysBack) throws SQLException;

        public List<BigInteger> getOldInTransitMessages(Instant daysBack, ServiceAtApplication serviceAtApplication)
                throws SQLException;

        public Set<ServiceAtApplication> getDestinationSet() throws SQLException;

        public ServiceAtApplication getMessageServiceAtApplication(UUID messageId) throws SQLException;

        public int sendLocally(ServiceAtApplication serviceAtApplication) throws SQLException;

        public MessageReader getOldestUnreadMessage(ServiceAtApplication serviceAtApplication) throws SQLException;

        public boolean hasUnprocessedReceivedMessages(ServiceAtApplication serviceAtApplication) throws SQLException;

        public boolean hasUnprocessedSentMessages(UUID dbmsUuid) throws SQLException;

        public List<Instant> getUnreadMessageCreationTimes(ServiceAtApplication serviceAtApplication)
                throws SQLException;

        public boolean markReceivedMessageAsRead(BigInteger handle) throws SQLException;

        public void testAndSetStatusIfNot(UUID messageId, MessageState status) throws SQLException;

        public MessageReader getAllMessageHeaders(int limit) throws SQLException;

        public MessageReader getAllUnprocessedMessageHeaders() throws SQLException;

        public MessageReader getMessagesById(List<UUID> messageId) throws SQLException;

        public int deleteAckedAndReadMessages() throws SQLException;

        public int deleteMessageById(UUID messageId) throws SQLException;

        public void resetInProgressMessageAsNew(UUID mMessageId) throws SQLException;
    }

    /**
     * LISTEN/NOTIFY access; in MessageBusNotificationApiImpl, waitForData blocks until the server
     * sends data and consumeReceivedNotifications then drains what has arrived, grouped by channel
     * name.
     */
    public interface MessageBusNotificationApi extends DatabaseApi {

        public void waitForData() throws SQLException;

        public ListMultimap<String, MessageBusNotification> consumeReceivedNotifications() throws SQLException;

        public void startListeningOnChannel(String channel) throws SQLException;

        void stopListeningOnChannel(String channel) throws SQLException;

        void stopListeningOnAllChannels() throws SQLException;

    }

    /**
     * Schema setup and maintenance, implemented by MessageBusAdministrationImpl against SCHEMA.
     */
    public interface MessageBusAdministration extends SchemaAdministrationApi {
        public void createInitialSchema(UUID dbms, String owner) throws SQLException;

        public void endInitialMigration() throws SQLException;

        void createMessageBusIndex() throws SQLException;

        void createCommandIdIndex() throws SQLException;

        void createCleanupIndex() throws SQLException;

        int deleteAckedAndReadMessages() throws SQLException;
    }

    /**
     * One received notification: the channel it came on and its payload, which the PostgreSQL
     * implementation reports as an empty string when absent.
     */
    public interface MessageBusNotification {
        String getNotificationName();

        String getNotificationParameter();
    }

    /**
     * Channel names suited to startListeningOnChannel, which inserts them unquoted into LISTEN and
     * UNLISTEN statements, so they stay plain lowercase identifiers.
     */
    public static final String SENDER_NOTIFICATION_CHANNEL = "message_sender_channel";

    public static final String RECEIVER_NOTIFICATION_CHANNEL = "message_receiver_channel";

    /**
     * Schema name used both as the schema for the created indexes and as the schema handed to the
     * administration superclass.
     */
    public static final String SCHEMA = "message_bus";

    /**
     * Path of the versioned text resource that createInitialSchema reads at version 1.0.
     */
    public static final String RESOURCE = "schemas/messaging/message_bus";
}
