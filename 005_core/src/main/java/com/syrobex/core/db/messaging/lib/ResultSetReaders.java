package com.syrobex.core.db.messaging.lib;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures.CommandMetadata;
import com.syrobex.common.utilities.lib.CommonStructures.CommandType;
import com.syrobex.common.utilities.lib.CommonStructures.NonParsedRequest;
import com.syrobex.common.utilities.lib.CommonStructures.RequestInfo;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;
import com.syrobex.core.db.lib.ResultSetReader;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageState;

import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import javax.time.Instant;

/**
 * Helper class to read the domain object.
 *
 */
public class ResultSetReaders {

    /**
     * Maps a {@link ResultSet} to a domain object.
     *
     */
    public static class MessageReader extends ResultSetReader<MessageReader> {
        private static final String ID = "id";
        private static final String COMMAND_ID = "command_id";
        private static final String SOURCE_ID = "source_id";
        private static final String DEST_APP_ID = "dest_app_id";
        private static final String DEST_SERVICE_NAME = "dest_service_name";
        private static final String SENDER_STATE = "sender_state";
        private static final String RECEIVER_STATE = "receiver_state";
        private static final String CREATE_TIME = "create_time";
        private static final String TRANSMIT_TIME = "transmit_time";
        private static final String COMMAND_WIRE_ID = "command_wire_id";
        private static final String PROTOCOL_WIRE_ID = "protocol_wire_id";
        private static final String COMMAND_TYPE = "command_type";
        private static final String MESSAGE = "message";
        private static final String COUNT = "count";

        /**
         * Constructor for the {@link MessageReader}.
         *
         * @param resultSet The {@link ResultSet} to read data from.
         */
        MessageReader(ResultSet resultSet) {
            super(resultSet);
        }

        /**
         * Get the message identifier.
         *
         * @return The message identifier.
         * @throws SQLException if a database access error occurs.
         */
        public BigInteger getId() throws SQLException {
            // The id is read as a decimal and truncated to an integer, so values beyond the long
            // range are kept; a SQL NULL column gives a NullPointerException.
            return getResultSet().getBigDecimal(ID).toBigInteger();
        }

        /**
         * Get the message UUID.
         *
         * @return The message UUID.
         * @throws SQLException if a database access error occurs.
         */
        public UUID getPublicUuid() throws SQLException {
            return getUuid(COMMAND_ID);
        }

        /**
         * Get the source id.
         *
         * @return The source id.
         * @throws SQLException if a database access error occurs.
         */
        public UUID getSourceUuid() throws SQLException {
            return getUuid(SOURCE_ID);
        }

        /**
         * Get the destination application UUID.
         *
         * @return The destination application UUID.
         * @throws SQLException if a database access error occurs.
         */
        public UUID getDestinationApplicationUuid() throws SQLException {
            return getUuid(DEST_APP_ID);
        }

        /**
         * Get the destination service name.
         *
         * @return The destination service name.
         * @throws SQLException if a database access error occurs.
         */
        public String getDestinationServiceName() throws SQLException {
            return getResultSet().getString(DEST_SERVICE_NAME);
        }

        /**
         * Get the sender state.
         *
         * @return The sender state.
         * @throws SQLException if a database access error occurs.
         */
        public MessageState getSenderState() throws SQLException {
            // Maps the stored integer code to a MessageState through lookup.
            return MessageState.lookup(getResultSet().getInt(SENDER_STATE));
        }

        /**
         * Get the receiver state.
         *
         * @return The receiver state.
         * @throws SQLException if a database access error occurs.
         */
        public MessageState getReceiverState() throws SQLException {
            return MessageState.lookup(getResultSet().getInt(RECEIVER_STATE));
        }

        /**
         * Get the create time.
         *
         * @return The create time.
         * @throws SQLException if a database access error occurs.
         */
        public Instant getCreateTime() throws SQLException {
            return getInstant(CREATE_TIME);
        }

        /**
         * Get the transmit time.
         *
         * @return The transmit time.
         * @throws SQLException if a database access error occurs.
         */
        public Instant getTransmitTime() throws SQLException {
            return getInstant(TRANSMIT_TIME);
        }

        /**
         * Get the command wire id.
         *
         * @return The command wire id.
         * @throws SQLException if a database access error occurs.
         */
        public int getCommandWireId() throws SQLException {
            return getResultSet().getInt(COMMAND_WIRE_ID);
        }

        /**
         * Get the protocol wire id.
         *
         * @return The protocol wire id.
         * @throws SQLException if a database access error occurs.
         */
        public int getProtocolWireId() throws SQLException {
            return getResultSet().getInt(PROTOCOL_WIRE_ID);
        }

        /**
         * Get the command type.
         *
         * @return The command type.
         * @throws SQLException if a database access error occurs.
         */
        public CommandType getCommandType() throws SQLException {
            // Maps the stored integer to the protobuf enum; valueOf returns null for an unknown
            // number.
            return CommandType.valueOf(getResultSet().getInt(COMMAND_TYPE));
        }

        /**
         * Get the message.
         *
         * @return The message.
         * @throws SQLException if a database access error occurs.
         */
        public byte[] getMessage() throws SQLException {
            // Holds the serialized NonParsedRequest bytes that asProtobufAndMetadata parses.
            return getResultSet().getBytes(MESSAGE);
        }

        /**
         * Get the count number of messages.
         *
         * @return The count number of messages.
         * @throws SQLException if a database access error occurs.
         */
        public int getCount() throws SQLException {
            // Read only when the query returns an aggregate column named count; other queries do
            // not have this column.
            return getResultSet().getInt(COUNT);
        }

        /**
         * Convert the Messages to {@link ProtobufAndMetadata}.
         *
         * @return The {@link ProtobufAndMetadata}.
         * @throws SQLException if a database access error occurs.
         * @throws InvalidProtocolBufferException if the stored message cannot be parsed.
         */
        public ProtobufAndMetadata asProtobufAndMetadata() throws SQLException, InvalidProtocolBufferException {
            // Rebuilds the routing information from the row columns: destination service, command
            // type, source and destination applications, and the command UUID.
            RequestInfo request = RequestInfo.newBuilder().setDestinationService(getDestinationServiceName())
                    .setType(getCommandType()).setSourceApplication(getSourceUuid())
                    .setDestinationApplication(getDestinationApplicationUuid()).setCommand(getPublicUuid()).build();

            // Only the outer NonParsedRequest envelope is parsed here; the command payload inside
            // it is not interpreted.
            Message unparsedMessage = NonParsedRequest.parseFrom(getMessage());
            // The version is always 1.0, and the command length is the re-serialized size of the
            // parsed message, for example 120 for 120 stored bytes if parsing changes nothing.
            CommandMetadata metadata = CommandMetadata.newBuilder().setMajorVersion(1).setMinorVersion(0)
                    .setCommandWireId(getCommandWireId()).setProtocolWireId(getProtocolWireId()).setRequest(request)
                    .setCommandLength(unparsedMessage.getSerializedSize()).build();
            return new ProtobufAndMetadata(metadata, unparsedMessage);
        }
    }
}
