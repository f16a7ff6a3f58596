/*
 * Scheduled job that moves one message per run from this service's inbox on the message bus to a
 * local IPC channel, then decides when it should run again. Each execute call runs tryRun, which
 * skips slave mailboxes, obtains the channel, reads the oldest unread message, decodes it and
 * writes it. The returned outcome or the thrown exception selects a reschedule delay. Only the
 * idle and slave outcomes and the three handled exception types reschedule here; after a sent
 * message no reschedule call is made. Rescheduling failures are logged, not thrown.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;
import com.syrobex.common.utilities.lib.ServiceAtApplication;
import com.syrobex.common.utilities.lib.ThisMailbox;
import com.syrobex.core.db.lib.CoreDbmsHelper;
import com.syrobex.core.db.lib.DatabaseJobAdapter;
import com.syrobex.core.db.lib.DbStructures.DbmsConfiguration;
import com.syrobex.core.db.lib.DbmsAvailabilityMap;
import com.syrobex.core.db.lib.DbmsAvailabilityMap.DbmsAvailabilityInfo;
import com.syrobex.core.db.lib.DbmsNotConfiguredException;
import com.syrobex.core.db.lib.MessagingOnlyJob;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusApi;
import com.syrobex.core.db.messaging.lib.ResultSetReaders.MessageReader;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;
import com.syrobex.core.scheduling.lib.JobReschedulingHelperFactory;

import java.sql.SQLException;
import java.util.UUID;

import org.jboss.netty.channel.Channel;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

public class InboxReaderJob extends DatabaseJobAdapter implements MessagingOnlyJob<Void>, MessageReadingJob {

    private final JobReschedulingHelperFactory mReschedFactory;

    /**
     * Result of a run that did not throw; each value maps to one reschedule choice in
     * reschedule(Outcome, ...).
     */
    private enum Outcome {
        MESSAGE_SENT, IDLE, IS_SLAVE;
    }

    /**
     * Delays in seconds chosen per outcome or exception type; NO_DELAY is used for a message that
     * failed to decode.
     */
    private static final int IDLE_DELAY_SECONDS = 5;
    private static final int IS_SLAVE_DELAY_SECONDS = 60;
    private static final int SQL_ERROR_DELAY_SECONDS = 60;
    private static final int IPC_ERROR_DELAY_SECONDS = 2;
    private static final int NO_DELAY = 0;

    private final EventRecorder mEventRecorder;
    private final ServiceAtApplication mThisService;
    private final IpcCheckedProvider<Channel> mLocalChannelProvider;
    /**
     * Mailbox UUID used both for the slave check and as the value getMailbox returns.
     */
    private final UUID mMailbox;
    private final DbmsAvailabilityMap mDbmsAvailabilityMap;
    private final CoreDbmsHelper mDbmsHelper;

    @AssistedInject
    InboxReaderJob(@Assisted final ServiceAtApplication thisService,
            @ThisMailbox final UUID mailbox,
            final IpcCheckedProvider<Channel> localChannelProvider,
            final JobReschedulingHelperFactory helperFactory,
            final DbmsAvailabilityMap dbmsAvailabilityMap,
            final CoreDbmsHelper dbmsHelper,
            final EventRecorderFactory recorderFactory) {
        mLocalChannelProvider = checkNotNull(localChannelProvider);
        mMailbox = checkNotNull(mailbox);
        mThisService = checkNotNull(thisService);
        mEventRecorder = checkNotNull(recorderFactory).newEventRecorder(getClass());
        mDbmsAvailabilityMap = checkNotNull(dbmsAvailabilityMap);
        mDbmsHelper = checkNotNull(dbmsHelper);
        mReschedFactory = checkNotNull(helperFactory);
    }

    public interface InboxReaderJobFactory {
        InboxReaderJob newJob(ServiceAtApplication thisService);
    }

    /**
     * SQL errors are rescheduled and then rethrown to the caller, while IPC and decode errors are
     * rescheduled and swallowed. A JobExecutionException, raised when waiting for the channel is
     * interrupted, is not caught here and so gets no reschedule.
     */
    @Override
    public Void execute(final JobExecutionContext context, final MessageBusApi messagebus)
            throws SQLException, JobExecutionException {
        Outcome result;
        try {
            result = tryRun(messagebus, context);
        } catch (SQLException e) {
            reschedule(context, e);
            throw e;
        } catch (IpcException e) {
            reschedule(context, e);
            return null;
        } catch (InvalidProtocolBufferException e) {
            reschedule(context, e);
            return null;
        }
        reschedule(result, context);
        return null;
    }

    /**
     * Order matters: the slave check comes first, so no channel is requested for a slave mailbox.
     * The channel is obtained before the bus is read, so a failure to get it happens before any
     * message is taken.
     */
    private Outcome tryRun(final MessageBusApi messagebus, final JobExecutionContext context)
            throws SQLException, JobExecutionException, IpcException, InvalidProtocolBufferException {
        // The message bus of a slave mailbox is not read
        if (isSlaveMailbox()) {
            return Outcome.IS_SLAVE;
        }
        Channel channel;
        try {
            channel = mLocalChannelProvider.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before turning the interruption into a job failure that
            // is not retried.
            Thread.currentThread().interrupt();
            throw new JobExecutionException("Connection attempt to '" + mThisService.toString()
                    + "' was interrupted and will not be retried", e);
        }
        // Null means the inbox holds no unread message for this service, which ends the run as
        // IDLE.
        MessageReader msg = messagebus.getOldestUnreadMessage(mThisService);
        if (msg == null) {
            // Idle
            return Outcome.IDLE;
        }
        ProtobufAndMetadata message;
        try {
            message = msg.asProtobufAndMetadata();
        } catch (InvalidProtocolBufferException e) {
            UUID msgId = msg.getPublicUuid();
            mEventRecorder.error("dce6f88b-b611-4ecf-9d47-178e9d0f41f0",
                    e, "Error decoding message with id {1}",
                    mEventRecorder.newArgument(InfrastructureDomain.remoteCommandId, msgId));
            // The message is flagged as an error on the bus before the rethrow, and execute then
            // reschedules with no delay.
            messagebus.markReceivedMessageAsError(msgId);
            throw e;
        }
        // Only one message is forwarded per run.
        channel.write(message);
        return Outcome.MESSAGE_SENT;
    }

    /**
     * Asks the last known DBMS info for this mailbox whether it is a slave. A mailbox with no DBMS
     * configuration is treated as not a slave, so its inbox is still read. When it is a slave, an
     * info event with its configuration is recorded on each call, which together with the
     * 60-second delay means once per run.
     */
    private boolean isSlaveMailbox() {
        DbmsAvailabilityInfo info;
        try {
            info = mDbmsAvailabilityMap.getLastKnownDbmsInfo(mMailbox);
        } catch (DbmsNotConfiguredException e) {
            mEventRecorder
                    .warn("3048be08-54e2-46c9-a8a1-0529e5a0b68c",
                            e,
                            "Unable to retrieve DBMS information for {1}. Assuming "
                                    + "this mailbox is not a slave",
                            mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, mMailbox));
            return false;
        }
        DbmsConfiguration dbms = info.getConfiguration();
        boolean isSlave = mDbmsHelper.isSlave(dbms);
        if (isSlave) {
            mEventRecorder.info("a1064f08-9a85-42a9-8748-a1d5dd8d7d7d",
                    "Mailbox {1} is considered a slave and this application will not read from its message bus. "
                            + "The mailbox configuration retrieved is:\n{2}",
                    mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, mMailbox),
                    mEventRecorder.newArgument(InfrastructureDomain.configuration, dbms));
        }
        return isSlave;
    }

    /**
     * Only records the failure with the service and the merged job data; nothing is retried.
     */
    private void handleReschedulingFailure(final JobExecutionContext context, final SchedulerException e) {
        mEventRecorder.error("9e4ab26d-685c-4940-8c69-491b5c404685",
                e,
                "Unable to reschedule Inbox Reader for {1} with context {2}. Messages will not be read anymore",
                mEventRecorder.newArgument(InfrastructureDomain.service, mThisService),
                mEventRecorder.newArgument("context", context.getMergedJobDataMap()));
    }

    /**
     * A sent message makes no reschedule call here, while idle waits 5 seconds and slave waits 60;
     * the default branch is reached only by an Outcome value not listed.
     */
    private void reschedule(final Outcome outcome, final JobExecutionContext context) {
        try {
            switch (outcome) {
            case IDLE:
                mReschedFactory.newHelper(context).rescheduleInSeconds(IDLE_DELAY_SECONDS);
                break;
            case MESSAGE_SENT:
                break;
            case IS_SLAVE:
                mReschedFactory.newHelper(context).rescheduleInSeconds(IS_SLAVE_DELAY_SECONDS);
                break;
            default:
                throw new IllegalStateException("Unreachable");
            }
        } catch (SchedulerException e) {
            handleReschedulingFailure(context, e);
        }
    }

    /**
     * Used for runs that threw: the delay comes from the exception type, and the error event
     * reports the new trigger's next fire time; for example an IpcException gives a 2-second
     * delay. If the scheduler call fails, only the rescheduling failure is recorded and the
     * original error is not.
     */
    @Override
    public final void reschedule(final JobExecutionContext context, final Exception e) {
        int delaySeconds = getDelay(e);
        Trigger trigger;
        try {
            trigger = mReschedFactory.newHelper(context).rescheduleInSeconds(delaySeconds);
        } catch (SchedulerException se) {
            handleReschedulingFailure(context, se);
            return;
        }
        mEventRecorder
                .error("b410f2de-0f02-409b-8191-85b32a001b3f",
                        e,
                        "Error while reading from Inbox for {1}, rescheduling for {2}",
                        mEventRecorder.newArgument(InfrastructureDomain.service, mThisService),
                        mEventRecorder.newArgument(InfrastructureDomain.dateTime,
                                trigger.getNextFireTime()));
    }

    /**
     * Checks types in the order SQL, IPC, decode. Any other exception type throws
     * IllegalArgumentException, which reschedule passes on to its caller because getDelay runs
     * before its try block.
     */
    private int getDelay(final Exception e) {
        if (e instanceof SQLException) {
            return SQL_ERROR_DELAY_SECONDS;
        }
        if (e instanceof IpcException) {
            return IPC_ERROR_DELAY_SECONDS;
        }
        if (e instanceof InvalidProtocolBufferException) {
            return NO_DELAY;
        }
        throw new IllegalArgumentException(
                "No delay is configured for the unexpected exception of type '"
                        + e.getClass().getName()
                        + "'");
    }

    @Override
    public UUID getMailbox() {
        return mMailbox;
    }

    @Override
    public ServiceAtApplication getService() {
        return mThisService;
    }
}
