/*
 * Keeps a message bus in one PostgreSQL table, message_list, where each row holds a command id, a
 * source, a destination service and application, a sender_state, a receiver_state and the message
 * bytes. Sender rows are inserted with sender_state 1 and receiver rows with receiver_state 1. The
 * other methods move those states, read rows back through MessageReader, count or delete rows, and
 * raise NOTIFY events on two channels. Most methods prepare their statement on each call. prepare
 * must run before hasUnprocessedReceivedMessages and hasUnprocessedSentMessages, because those two
 * reuse the statements it caches.
 */
package com.syrobex.core.db.messaging.lib;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Lists.newArrayList;
import static com.google.common.collect.Sets.newHashSet;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.common.utilities.lib.CommonStructures.CommandMetadata;
import com.syrobex.common.utilities.lib.ServiceAtApplication;
import com.syrobex.core.db.lib.AnnotatedConnection;
import com.syrobex.core.db.lib.JdbcHelperFactory;
import com.syrobex.core.db.lib.PostgresDatabaseApiAdapter;
import com.syrobex.core.db.lib.PostgresHelper;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusApi;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageState;
import com.syrobex.core.db.messaging.lib.ResultSetReaders.MessageReader;

import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.time.Instant;

/**
 * Each public method runs one of the SQL strings below. Chained set calls bind values in
 * placeholder order, so reordering a where clause means reordering the matching set calls.
 */
public class MessageBusApiImpl extends PostgresDatabaseApiAdapter implements MessageBusApi {
	private static final String REMOVE_MSG = "delete from message_list where id = ?";
	/**
	 * Returns at most one row, the earliest by create_time, for one sender state and destination;
	 * with no match the result is empty.
	 */
	private static final String GET_EARLIEST_UNSENT_MSG =
		"select "
		  + "id, command_id, source_id, dest_app_id, dest_service_name, sender_state, receiver_state, create_time, "
		  + "transmit_time, command_wire_id, protocol_wire_id, command_type, message"
		  + " from message_list where sender_state = ?"
		  + " and dest_app_id = ? and dest_service_name = ?"
		  + " order by create_time limit 1";
	/**
	 * Same columns as GET_EARLIEST_UNSENT_MSG but returns every matching row; the incoming variant
	 * below differs only in filtering on receiver_state.
	 */
	private static final String GET_ALL_OUTGOING_MSGS_IN_STATE =
		"select "
		  + "id, command_id, source_id, dest_app_id, dest_service_name, sender_state, receiver_state, create_time, "
		  + "transmit_time, command_wire_id, protocol_wire_id, command_type, message"
		  + " from message_list where sender_state = ?"
		  + " and dest_app_id = ? and dest_service_name = ? order by create_time";
	private static final String GET_ALL_INCOMING_MSGS_IN_STATE =
		"select "
		  + "id, command_id, source_id, dest_app_id, dest_service_name, sender_state, receiver_state, create_time, "
		  + "transmit_time, command_wire_id, protocol_wire_id, command_type, message"
		  + " from message_list where receiver_state = ?"
		  + " and dest_app_id = ? and dest_service_name = ? order by create_time";
	/**
	 * count(*) without group by always yields exactly one row, holding 0 when nothing matches.
	 */
	private static final String COUNT_ALL_OUTGOING_MSGS_IN_STATE =
			"select count( * ) from message_list where sender_state = ?"
					+ " and dest_app_id = ? and dest_service_name = ?";
	private static final String COUNT_ALL_INCOMING_MSGS_IN_STATE =
			"select count( * ) from message_list where receiver_state = ?"
					+ " and dest_app_id = ? and dest_service_name = ?";
	/**
	 * The transmit_time stamped here is what FIND_MSGS_EARLIER_THAN compares against, so time in
	 * transit is measured from this update.
	 */
	private static final String SET_IN_TRANSIT =
		"update message_list set sender_state = ?, transmit_time = current_timestamp where id = ?";
	/**
	 * Matches on command_id rather than the numeric id, so one update can change several rows.
	 */
	private static final String SET_SENDER_MSG_STATE_BY_PUBLIC_ID =
		"update message_list set sender_state = ? where command_id = ?";
	private static final String SET_RECEIVER_MSG_STATE_BY_PUBLIC_ID =
		"update message_list set receiver_state = ? where command_id = ?";
	private static final String GET_MSG_BY_ID =
		"select "
		  + "id, command_id, source_id, dest_app_id, dest_service_name, sender_state, receiver_state, create_time, "
		  + "transmit_time, command_wire_id, protocol_wire_id, command_type, message"
		  + " from message_list where id = ?";
	/**
	 * Ages rows by create_time, not transmit_time.
	 */
	private static final String DELETE_SENT_MSG_EARLIER_THAN =
		"delete from message_list where create_time <= ? AND sender_state = ?";
	private static final String DELETE_RECEIVED_MSG_EARLIER_THAN =
		"delete from message_list where create_time <= ? AND receiver_state = ?";
	/**
	 * Rows whose transmit_time is null never match, since a null comparison is not true.
	 */
	private static final String FIND_MSGS_EARLIER_THAN =
		"select id from message_list where transmit_time <= ? AND sender_state = ?"
		  + " and dest_app_id = ? and dest_service_name = ?";
	/**
	 * Lists every destination pair present in the table, including pairs whose rows are all
	 * finished.
	 */
	private static final String GET_ALL_DESTINATIONS =
		"select distinct dest_app_id, dest_service_name from message_list";
	/**
	 * sender_state is fixed at 1 and receiver_state is not written; returning id hands back the
	 * generated key as a one-row result.
	 */
	private static final String INSERT_MSG_SENDER =
		"insert into message_list ( command_id, source_id, dest_app_id, dest_service_name, sender_state, "
		  + "command_wire_id, protocol_wire_id, command_type, message ) "
		  + "values ( ?, ?, ?, ?, 1, ?, ?, ?, ? ) returning id";
	/**
	 * Mirror of INSERT_MSG_SENDER that writes receiver_state 1 and leaves sender_state unwritten.
	 */
	private static final String INSERT_MSG_RECEIVER =
		"insert into message_list ( command_id, source_id, dest_app_id, dest_service_name, receiver_state, "
		  + "command_wire_id, protocol_wire_id, command_type, message ) "
		  + "values ( ?, ?, ?, ?, 1, ?, ?, ?, ? ) returning id";
	/**
	 * Moves every pending sender row for a destination in one update: sender_state 1 becomes 3 and
	 * receiver_state becomes 1, so the same row then serves as the incoming copy. Service is bound
	 * before application here, the reverse of most queries in this class.
	 */
	private static final String SEND_LOCALLY =
		"update message_list set sender_state = 3, receiver_state = 1, transmit_time = now() "
		  + "where dest_service_name = ? and dest_app_id = ? and sender_state = 1";
	/**
	 * Leaves out the message column, so only header fields are in the result; oldest rows come
	 * first.
	 */
	private static final String GET_ALL_MESSAGE_HEADERS_WITH_LIMIT =
		"select "
		  + "id, command_id, source_id, dest_app_id, dest_service_name, sender_state, receiver_state, create_time, "
		  + "transmit_time, command_wire_id, protocol_wire_id, command_type"
		  + " from message_list order by create_time asc limit ?";
	/**
	 * The 1000-row cap is fixed in the SQL and cannot be changed by the caller.
	 */
	private static final String GET_ALL_MESSAGE_HEADERS_UNPROCESSED =
		"select "
				  + "id, command_id, source_id, dest_app_id, dest_service_name, sender_state, receiver_state, create_time, "
				  + "transmit_time, command_wire_id, protocol_wire_id, command_type"
				  + " from message_list where "
				+ "sender_state = any( array[1,2,5,6] ) or receiver_state = any( array[1,2,5,6] ) "
				+ "order by create_time asc limit 1000";
	/**
	 * Takes one array parameter; an empty array matches no rows.
	 */
	private static final String GET_MESSAGES_BY_ID =
		"select "
		  + "id, command_id, source_id, dest_app_id, dest_service_name, sender_state, receiver_state, create_time, "
		  + "transmit_time, command_wire_id, protocol_wire_id, command_type, message"
		  + " from message_list where command_id = any( ? ) order by create_time asc";
	/**
	 * The second group compares against arrays holding null. A null state never equals anything,
	 * so that group only matches rows whose state is 5. Rows are kept while their sender state is
	 * 1, 2 or 6 (or 3, while a locally delivered message's receiver state is 1, 2 or 6) and their
	 * receiver state is not 4 or 5.
	 */
	private static final String CLEAN_UP_MESSAGES =
		"delete from message_list where "
		+ "( ( sender_state = any( array[3,5] ) and ( receiver_state is null or receiver_state <> all( array[1,2,6] ) ) ) "
		+ "or receiver_state = any( array[4,5] ) ) "
		+ "or ( sender_state = any( array[null,5] ) or receiver_state = any( array[null,5] ) )";
	/**
	 * Deletes every row with that command id, sender and receiver copies alike.
	 */
	private static final String DELETE_MSG_BY_PUBLIC_ID =
		"delete from message_list where command_id = ?";
	// Marks only the single oldest new message, picked by ctid, as in progress and returns it
	private static final String GET_OLDEST_UNREAD_MSG_MARK_IN_PRORESS =
		"update message_list set receiver_state = ? where ctid = ( "
		+ "select ctid from message_list where receiver_state = ? and dest_app_id = ? and dest_service_name = ? order by create_time limit 1) "
		+ "returning "
		+ "id, command_id, source_id, dest_app_id, dest_service_name, sender_state, receiver_state, create_time, "
		+ "transmit_time, command_wire_id, protocol_wire_id, command_type, message";
	private static final String SET_RECEIVER_STATE =
		"update message_list set receiver_state = ? where id = ?";
	/**
	 * A row whose receiver_state is null yields null for the <> ALL test, so it is left untouched,
	 * as are rows already in state 4 or 5.
	 */
	private static final String SET_RECEIVER_STATE_IF_NOT =
			"update message_list set receiver_state = ? where command_id = ?::uuid " +
			"and receiver_state <> ALL( ARRAY[4,5] )"
	;
	/**
	 * Several rows can share a command id; nothing orders them, so the reader sees them in
	 * whatever order PostgreSQL returns.
	 */
	private static final String GET_SERVICE_AT_LOCATION =
			"select dest_service_name, dest_app_id from message_list where command_id = ?::uuid"
	;
	/**
	 * Selects only id, which is enough for the existence check in hasUnprocessedReceivedMessages;
	 * receiver states 1 and 6 both count.
	 */
	private static final String GET_OLDEST_UNREAD_MSG =
			"select id from message_list where receiver_state = any( array[1,6] ) "
				+ " and dest_app_id = ? and dest_service_name = ? order by create_time limit 1"
	;
	/**
	 * Keyed by source_id, not destination, and counts sender states 1 and 2.
	 */
	private static final String GET_OLDEST_UNSENT_MSG =
			"select id from message_list where sender_state = any( array[1,2] ) "
				+ " and source_id = ? order by create_time limit 1"
	;
	/**
	 * In a MessageFormat pattern a doubled quote is one literal quote, so {1} ends up inside
	 * single quotes: channel message_sender_channel with payload abc gives notify
	 * message_sender_channel, 'abc'.
	 */
	private static final String NOTIFY_STATEMENT = "notify {0}, ''{1}''";
	// Reset all messages in receiver_state IN_PROGRESS for a given application
	private static final String RESET_IN_PROGRESS_MSG_TO_NEW = "update message_list set receiver_state = 1 where receiver_state = 6 and dest_app_id = ? ";

	private final PostgresHelper mPostgresHelper;
	/**
	 * Set by prepare and reused by every hasUnprocessedReceivedMessages call; null until prepare
	 * runs.
	 */
	private PreparedStatement mGetOldestUnreadMessage;
	/**
	 * Set by prepare and reused by every hasUnprocessedSentMessages call; null until prepare runs.
	 */
	private PreparedStatement mGetOldestUnsentMessage;

	/**
	 * The connection is supplied for each instance through the assisted factory; the helper
	 * factory and PostgresHelper come from the injector.
	 */
	@AssistedInject
	MessageBusApiImpl(@Assisted AnnotatedConnection connection, JdbcHelperFactory factory, PostgresHelper pgHelper) {
		super(connection, factory);

		mPostgresHelper = checkNotNull(pgHelper);
		// The statements use PostgreSQL-only syntax (returning, ctid, ::uuid, any(array), notify),
		// so the connection is passed to assertPostgresConnection before any of them runs.
		mPostgresHelper.assertPostgresConnection(connection.getConnection());
	}

	@Override
	public void prepare() throws SQLException {
		// Prepared once on this connection and rebound with new values on each use.
		mGetOldestUnreadMessage = getConnection().prepareStatement(GET_OLDEST_UNREAD_MSG);
		mGetOldestUnsentMessage = getConnection().prepareStatement(GET_OLDEST_UNSENT_MSG);
	}

	private MessageReader newMessageReader(ResultSet query) {
		return new MessageReader(query);
	}

	@Override
	public BigInteger newMessageSender(CommandMetadata metadata, byte[] message) throws SQLException {
		// Bound in placeholder order: command, source application and destination application
		// UUIDs, service name, the two wire ids, type number, body. UUID.fromString throws
		// IllegalArgumentException on a malformed id before any SQL runs.
		PreparedStatement insertStmt = getConnection().prepareStatement(INSERT_MSG_SENDER);
		MessageReader r = newMessageReader(getJdbcHelper()
				.query(getJdbcHelper().forStatement(insertStmt)
						.set(UUID.fromString(metadata.getRequest().getCommand().getUuid()))
						.set(UUID.fromString(metadata.getRequest().getSourceApplication().getUuid()))
						.set(UUID.fromString(metadata.getRequest().getDestinationApplication().getUuid()))
						.set(metadata.getRequest().getDestinationService())
						.set(metadata.getCommandWireId())
						.set(metadata.getProtocolWireId())
						.set(metadata.getRequest().getType().getNumber())
						.set(message)
						.get()));

		// The returning clause yields one row holding the new id.
		return r.nextOrThrow().getId();
	}

	@Override
	public BigInteger newMessageReceiver(CommandMetadata metadata, byte[] message) throws SQLException {
		// Binding matches newMessageSender exactly; only the inserted state column differs.
		PreparedStatement insertStmt = getConnection().prepareStatement(INSERT_MSG_RECEIVER);
		MessageReader r = newMessageReader(getJdbcHelper()
				.query(getJdbcHelper().forStatement(insertStmt)
						.set(UUID.fromString(metadata.getRequest().getCommand().getUuid()))
						.set(UUID.fromString(metadata.getRequest().getSourceApplication().getUuid()))
						.set(UUID.fromString(metadata.getRequest().getDestinationApplication().getUuid()))
						.set(metadata.getRequest().getDestinationService())
						.set(metadata.getCommandWireId())
						.set(metadata.getProtocolWireId())
						.set(metadata.getRequest().getType().getNumber())
						.set(message)
						.get()));

		return r.nextOrThrow().getId();
	}

	@Override
	public int sendLocally(ServiceAtApplication destination)  throws SQLException {
		// Returns how many rows were handed over, 0 when none were pending.
		return getJdbcHelper().execute(
				getJdbcHelper().forStatement(SEND_LOCALLY)
					.set(destination.getService(), destination.getApplication())
					.get());
	}

	@Override
	public MessageReader getOldestUnreadMessage(ServiceAtApplication destination) throws SQLException {
		// Reading also claims the row: its state is changed, so the next call moves on to a newer
		// message.
		return getOldestUnreadMessageAndMarkInProgress(destination);
	}

	private MessageReader getOldestUnreadMessageAndMarkInProgress(ServiceAtApplication destination) throws SQLException {
		PreparedStatement getUnsentMsgs = getConnection().prepareStatement(GET_OLDEST_UNREAD_MSG_MARK_IN_PRORESS);
		// Bound as new state, then the state to look for, then application and service. The
		// subquery finds the row and the update changes it within the same statement.
		return newMessageReader(getJdbcHelper().query(
				getJdbcHelper().forStatement(getUnsentMsgs)
					.set(MessageState.IN_PROGRESS.getValue())
					.set(MessageState.NEW_MSG.getValue())
					.set(destination.getApplication(), destination.getService())
					.get()))
				.next();
	}

	@Override
	public void resetInProgressMessageAsNew(UUID application) throws SQLException {
		PreparedStatement resetInProgressMsgAsNew = getConnection().prepareStatement(RESET_IN_PROGRESS_MSG_TO_NEW);
		// Resets rows for every service of the application; the row count is discarded.
		getJdbcHelper()
				.execute(getJdbcHelper().forStatement(resetInProgressMsgAsNew)
						.set(application)
						.get());
	}

	@Override
	public boolean markReceivedMessageAsRead(BigInteger id) throws SQLException {
		// True when at least one row changed, false for an unknown id.
		return getJdbcHelper().execute(
				getJdbcHelper().forStatement(SET_RECEIVER_STATE)
					.set(MessageState.READ.getValue()).set(id)
					.get()) > 0;
	}

	@Override
	public boolean removeMessage(BigInteger id) throws SQLException {
		PreparedStatement removeStmt = getConnection().prepareStatement(REMOVE_MSG);
		// True only when exactly one row was deleted; an unknown id gives false.
		return getJdbcHelper()
				.execute(getJdbcHelper().forStatement(removeStmt)
							.set(id)
							.get()) == 1;
	}

	@Override
	public MessageReader getEarliestUnsentMessage(ServiceAtApplication destination) throws SQLException {
		// All three values go in one set call, in placeholder order: state, application, service.
		PreparedStatement stmt =
				getJdbcHelper().forStatement(GET_EARLIEST_UNSENT_MSG)
					.set(MessageState.NEW_MSG.getValue(), destination.getApplication(), destination.getService())
					.get();
		return newMessageReader(getJdbcHelper().query(stmt)).next();
	}

	@Override
	public MessageReader getMessage(BigInteger msgID) throws SQLException {
		PreparedStatement getMsgStmt = getConnection().prepareStatement(GET_MSG_BY_ID);
		// Uses nextOrThrow for the single row, where getEarliestUnsentMessage uses next.
		return newMessageReader(getJdbcHelper()
				.query(getJdbcHelper().forStatement(getMsgStmt)
						.set(msgID)
						.get()))
				.nextOrThrow();
	}

	@Override
	public boolean markSentMessageAsAcked(UUID messageId) throws SQLException {
		return setSentMessageStateByPublicId(messageId, MessageState.ACKED);
	}

	private boolean setSentMessageStateByPublicId(UUID messageId, MessageState state) throws SQLException {
		PreparedStatement setMsgStateAcked = getConnection().prepareStatement(SET_SENDER_MSG_STATE_BY_PUBLIC_ID);
		// True only when exactly one row changed; if several rows share the command id, all are
		// updated but false is returned.
		return getJdbcHelper().execute(
					getJdbcHelper().forStatement(setMsgStateAcked)
						.set(state.getValue())
						.set(messageId)
						.get())
					== 1;
	}

	private boolean setReceivedMessageStateByPublicId(UUID messageId, MessageState state) throws SQLException {
		PreparedStatement setMsgStateAcked = getConnection().prepareStatement(SET_RECEIVER_MSG_STATE_BY_PUBLIC_ID);
		return getJdbcHelper().execute(
				getJdbcHelper().forStatement(setMsgStateAcked)
					.set(state.getValue())
					.set(messageId)
					.get())
				== 1;
	}

	@Override
	public boolean markSentMessageAsError(UUID messageId) throws SQLException {
		return setSentMessageStateByPublicId(messageId, MessageState.ERROR);
	}

	@Override
	public boolean markReceivedMessageAsError(UUID messageId) throws SQLException {
		// Changes receiver_state, not sender_state, for the given command id.
		return setReceivedMessageStateByPublicId(messageId, MessageState.ERROR);
	}

	@Override
	public boolean markSentMessageAsInTransit(BigInteger msgID) throws SQLException {
		PreparedStatement setMsgStateAcked = getConnection().prepareStatement(SET_IN_TRANSIT);
		// Also stamps transmit_time, which getOldInTransitMessages later measures against.
		return getJdbcHelper().execute(
				getJdbcHelper().forStatement(setMsgStateAcked)
					.set(MessageState.IN_TRANSIT.getValue())
					.set(msgID)
					.get())
				== 1;
	}

	@Override
	public void deleteOldSentMessages(Instant limit) throws SQLException {
		PreparedStatement deleteStmt = getConnection().prepareStatement(DELETE_SENT_MSG_EARLIER_THAN);
		// Removes rows created at or before limit whose sender state is ACKED's value; the count
		// is ignored.
		getJdbcHelper().execute(
						getJdbcHelper().forStatement(deleteStmt)
							.set(limit)
							.set(MessageState.ACKED.getValue())
							.get());
	}

	@Override
	public void deleteOldReceivedMessages(Instant limit) throws SQLException {
		PreparedStatement deleteStmt = getConnection().prepareStatement(DELETE_RECEIVED_MSG_EARLIER_THAN);
		getJdbcHelper().execute(
				getJdbcHelper().forStatement(deleteStmt)
					.set(limit)
					.set(MessageState.READ.getValue())
					.get());
	}

	@Override
	public List<BigInteger> getOldInTransitMessages(Instant limit, ServiceAtApplication destination) throws SQLException {
		PreparedStatement getUnAckedMsgsStmt = getConnection().prepareStatement(FIND_MSGS_EARLIER_THAN);
		// Bound as limit, state, application, service.
		MessageReader r = newMessageReader(getJdbcHelper()
				.query(getJdbcHelper().forStatement(getUnAckedMsgsStmt)
						.set(limit)
						.set(MessageState.IN_TRANSIT.getValue())
						.set(destination.getApplication(), destination.getService())
						.get()));
		List<BigInteger> messageIDs = newArrayList();
		// Each hasNext call steps the reader to the next row; the query has no order by, so the
		// order of the ids is not fixed.
		while (r.hasNext()) {
			messageIDs.add(r.getId());
		}
		return messageIDs;
	}

	@Override
	public List<Instant> getUnsentMessageCreationTimes(ServiceAtApplication destination) throws SQLException {
		PreparedStatement getUnsentMsgs = getConnection().prepareStatement(GET_ALL_OUTGOING_MSGS_IN_STATE);
		MessageReader reader = newMessageReader(getJdbcHelper().query(
				getJdbcHelper().forStatement(getUnsentMsgs)
					.set(MessageState.NEW_MSG.getValue())
					.set(destination.getApplication(), destination.getService())
					.get()));
		// Times come out oldest first, following the query's order by create_time.
		List<Instant> result = newArrayList();
		while (reader.hasNext()) {
			result.add(reader.getCreateTime());
		}
		return result;
	}

	@Override
	public int getOutgoingErrorMessageCount(ServiceAtApplication destination) throws SQLException {
		PreparedStatement getErrorMsgs = getConnection().prepareStatement(COUNT_ALL_OUTGOING_MSGS_IN_STATE);

		MessageReader errorMessageReader = newMessageReader(getJdbcHelper().query(
				getJdbcHelper().forStatement(getErrorMsgs)
						.set(MessageState.ERROR.getValue())
						.set(destination.getApplication(), destination.getService())
						.get()));
		// The count query always returns a row, so the 0 fallback applies only if the reader
		// yields none.
		if (errorMessageReader.hasNext()) {
			return errorMessageReader.getCount();
		}

		return 0;
	}

	@Override
	public int getIncomingErrorMessageCount(ServiceAtApplication destination) throws SQLException {
		PreparedStatement getErrorMsgs = getConnection().prepareStatement(COUNT_ALL_INCOMING_MSGS_IN_STATE);

		MessageReader errorMessageReader = newMessageReader(getJdbcHelper().query(
				getJdbcHelper().forStatement(getErrorMsgs)
						.set(MessageState.ERROR.getValue())
						.set(destination.getApplication(), destination.getService())
						.get()));
		// Same as the outgoing count, but it filters on receiver_state.
		if (errorMessageReader.hasNext()) {
			return errorMessageReader.getCount();
		}

		return 0;
	}

	@Override
	public List<Instant> getUnreadMessageCreationTimes(ServiceAtApplication destination) throws SQLException {
		PreparedStatement getUnreadMsgs = getConnection().prepareStatement(GET_ALL_INCOMING_MSGS_IN_STATE);
		MessageReader reader = newMessageReader(getJdbcHelper().query(
				getJdbcHelper().forStatement(getUnreadMsgs)
					.set(MessageState.NEW_MSG.getValue())
					.set(destination.getApplication(), destination.getService())
					.get()));
		List<Instant> result = newArrayList();
		while (reader.hasNext()) {
			result.add(reader.getCreateTime());
		}
		return result;
	}

	@Override
	public boolean markReceivedMessageAsNew(UUID commandId) throws SQLException {
		return setReceivedMessageStateByPublicId(commandId, MessageState.NEW_MSG);
	}

	@Override
	public Set<ServiceAtApplication> getDestinationSet() throws SQLException {
		Set<ServiceAtApplication> destinations = newHashSet();
		PreparedStatement getDestinations = getConnection().prepareStatement(GET_ALL_DESTINATIONS);
		MessageReader r = newMessageReader(getJdbcHelper().query(getDestinations));
		while (r.hasNext()) {
			// The ServiceAtApplication constructor takes the service first and the application
			// second.
			destinations.add(new ServiceAtApplication(r.getDestinationServiceName(), r.getDestinationApplicationUuid()));
		}
		return destinations;
	}

	@Override
	public void testAndSetStatusIfNot(UUID msgId, MessageState newStatus) throws SQLException {
		// The executeUpdate count is discarded, so a caller cannot tell whether a row changed.
		getJdbcHelper().forStatement(SET_RECEIVER_STATE_IF_NOT)
				.set(newStatus.getValue())
				.set(msgId)
				.get()
				.executeUpdate()
		;
	}

	@Override
	public ServiceAtApplication getMessageServiceAtApplication(UUID msgId) throws SQLException {
		MessageReader reader = newMessageReader(getJdbcHelper().forStatement(GET_SERVICE_AT_LOCATION)
				.set(msgId)
				.get()
				.executeQuery()
		);
		// Returns null when no row has that command id.
		if (reader.hasNext()) {
			return new ServiceAtApplication(reader.getDestinationServiceName(), reader.getDestinationApplicationUuid());
		}
		return null;
	}

	@Override
	public MessageReader getAllMessageHeaders(int limit) throws SQLException {
		// The limit is bound as a parameter, so a caller chooses how many of the oldest headers
		// come back.
		return newMessageReader(getJdbcHelper()
				.forStatement(GET_ALL_MESSAGE_HEADERS_WITH_LIMIT)
				.set(limit)
				.get()
				.executeQuery());
	}

	/** Return up to 1000 message headers, oldest first, whose sender or receiver state is 1, 2, 5 or 6 */
	@Override
	public MessageReader getAllUnprocessedMessageHeaders() throws SQLException {
		// The statement has no parameters, so get is called with no set step.
		return newMessageReader(getJdbcHelper()
				.forStatement(GET_ALL_MESSAGE_HEADERS_UNPROCESSED)
				.get()
				.executeQuery());
	}

	@Override
	public MessageReader getMessagesById(List<UUID> messages) throws SQLException {
		// newUuidArray turns the list into one SQL array value for = any( ? ).
		return newMessageReader(getJdbcHelper()
				.forStatement(GET_MESSAGES_BY_ID)
				.set(getJdbcHelper().newUuidArray(messages))
				.get()
				.executeQuery());
	}

	@Override
	public int deleteAckedAndReadMessages() throws SQLException {
		// Returns the number of rows deleted by the clean-up predicate.
		return getJdbcHelper()
				.forStatement(CLEAN_UP_MESSAGES)
				.get()
				.executeUpdate();
	}

	@Override
	public int deleteMessageById(UUID message) throws SQLException {
		// Returns the number of rows deleted, which can exceed 1 when sender and receiver rows
		// share the id.
		return getJdbcHelper()
				.forStatement(DELETE_MSG_BY_PUBLIC_ID)
				.set(message)
				.get()
				.executeUpdate();
	}

	@Override
	public boolean hasUnprocessedReceivedMessages(ServiceAtApplication destination) throws SQLException {
		// Reuses the cached statement, so each binding overwrites the previous call's values;
		// ResultSet.next is true when at least one row matched.
		PreparedStatement statement = getJdbcHelper().forStatement(mGetOldestUnreadMessage)
				.set(destination.getApplication()).set(destination.getService()).get();
		return getJdbcHelper().query(statement).next();
	}

	@Override
	public boolean hasUnprocessedSentMessages(UUID sourceId) throws SQLException {
		// Same pattern as hasUnprocessedReceivedMessages, binding only the source id.
		PreparedStatement statement = getJdbcHelper().forStatement(mGetOldestUnsentMessage)
				.set(sourceId).get();
		return getJdbcHelper().query(statement).next();
	}

	@Override
	public void notifyMessageSent(ServiceAtApplication destination) throws SQLException {
		notifyMessageBus("message_sender_channel", destination);
	}

	@Override
	public void notifyMessageReceived(ServiceAtApplication destination) throws SQLException {
		notifyMessageBus("message_receiver_channel", destination);
	}

	private void notifyMessageBus(String channel, ServiceAtApplication destination) throws SQLException {
		// The payload is a quoted SQL literal, so embedded quotes must be doubled
		String sql = MessageFormat.format(NOTIFY_STATEMENT, channel, String.valueOf(destination).replace("'", "''"));
		// A new statement is built for each notification, because the payload is part of the SQL
		// text rather than a bound parameter.
		getJdbcHelper().execute(getConnection().prepareStatement(sql));
	}
}
