/*
 * A database job that asks the message-bus API to move one message to a new state unless the
 * message is already in that state. The message id and the target state are fixed when the job is
 * built through assisted injection, and the job produces no value.
 */
package com.syrobex.core.ipc.lib;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.core.db.lib.DatabaseJobAdapter;
import com.syrobex.core.db.lib.MessagingOnlyJob;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase;

import java.sql.SQLException;
import java.util.UUID;

import org.quartz.JobExecutionContext;

/**
 * A job that sets the status of a message through the
 * {@link MessageBusDatabase.MessageBusApi} to a new state, unless the
 * message already has that state.
 */
public class MarkMessageStateJob extends DatabaseJobAdapter implements MessagingOnlyJob<Void>{

    private final UUID mMsgId;
    private final MessageBusDatabase.MessageState mNewStatus;

    @AssistedInject
    public MarkMessageStateJob(@Assisted final UUID msgId, @Assisted final MessageBusDatabase.MessageState newStatus) {
        mMsgId = msgId;
        mNewStatus = newStatus;
    }

    @Override
    public Void execute(final JobExecutionContext context, final MessageBusDatabase.MessageBusApi api)
    throws SQLException {
        // The check and the update are both left to the API, and any SQLException it throws
        // propagates out of execute.
        api.testAndSetStatusIfNot(mMsgId, mNewStatus);
        return null;
    }

    public static interface MarkMessageStateJobFactory {
        MarkMessageStateJob newJob(final UUID msgId, final MessageBusDatabase.MessageState newStatus);
    }

}
