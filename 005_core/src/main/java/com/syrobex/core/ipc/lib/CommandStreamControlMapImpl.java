/*
 * Tracks stream-controlled commands from the first request of a stream until a final reply or the
 * closing of their channel. Each started command is held twice under one lock: by command UUID in
 * a map of handling elements, and by channel context in a multimap of UUID lists. Both removal
 * paths keep the two in step and check that with checkState. Later requests on the same stream
 * replace the element's current request info, and sent replies refresh its last reply time and
 * record an event. The per-element fields are atomic references, so updates made after the lock is
 * released need no further locking.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.CommonStructures.RequestInfo;
import com.syrobex.common.utilities.lib.CommonStructures.ResponseInfo;
import com.syrobex.common.utilities.lib.CommonStructures.StreamControl;
import com.syrobex.common.utilities.lib.CommonStructures.StreamState;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import javax.time.Instant;
import javax.time.TimeSource;

import org.jboss.netty.channel.ChannelHandlerContext;

class CommandStreamControlMapImpl implements CommandStreamControlMap {
    /**
     * Keyed by command UUID; an entry exists from a start request until a final reply or channel
     * close, and its UUID is also listed under its context in mIncomingQueues.
     */
    private final Map<UUID, HandlingElement> mMessages;
    /**
     * The incoming queues are multiple lists, each of them ordered by oldest {@link RequestInfo} first.
     */
    private final ListMultimap<ChannelHandlerContext, UUID> mIncomingQueues;
    private final EventRecorder mEventRecorder;
    private final TimeSource mTimeSource;

    /**
     * Handles requests and replies for a command in all the required threads. Can be changed at will so the metadata
     * kept for the command is as accurate as possible.
     */
    private static final class HandlingElement {
        private final ProtobufAndMetadata mMessage;
        private final ChannelHandlerContext mContext;

        // Metadata kept for the command that might be changed by a request during the command execution
        private final AtomicReference<RequestInfo> mCurrentRequestInfo;
        private final AtomicReference<Instant> mLastUpdate;
        /**
         * Starts at creation time, so the first reply's previous time is the moment the stream
         * began.
         */
        private final AtomicReference<Instant> mLastReply;
        private final TimeSource mTimeSource;

        private HandlingElement(final ProtobufAndMetadata message,
                final ChannelHandlerContext context,
                final TimeSource timeSource) {
            mMessage = checkNotNull(message);
            mContext = checkNotNull(context);
            mTimeSource = checkNotNull(timeSource);
            mCurrentRequestInfo = new AtomicReference<>(mMessage.getMetadata().getRequest());
            mLastUpdate = new AtomicReference<>(mTimeSource.instant());
            mLastReply = new AtomicReference<>(mTimeSource.instant());
        }

        private String getRequestClass() {
            return mMessage.getProtobuf().getClass().getName();
        }

        /**
         * Replace in memory the current request info kept for the message with the new one to remain as up to date as
         * possible.
         *
         * @return The old {@link RequestInfo}.
         */
        private RequestInfo replaceRequestInfo(final RequestInfo requestInfo) {
            mLastUpdate.set(mTimeSource.instant());
            // getAndSet swaps atomically, so concurrent callers each get back the value they
            // replaced and the last writer wins.
            return mCurrentRequestInfo.getAndSet(requestInfo);
        }

        /**
         * Update the last reply time with current time.
         */
        private void updateLastReplyTime() {
            mLastReply.getAndSet(mTimeSource.instant());
        }

        /**
         * Get the last reply time.
         */
        private Instant getLastReplyTime() {
            return mLastReply.get();
        }
    }

    @Inject
    CommandStreamControlMapImpl(final TimeSource timeSource, final EventRecorderFactory factory) {
        mTimeSource = checkNotNull(timeSource);
        mEventRecorder = factory.newEventRecorder(getClass());
        mMessages = Maps.newHashMap();
        mIncomingQueues = ArrayListMultimap.create();
    }

    /**
     * Only a start request adds an entry and returns true; every other stream control only updates
     * an existing element and returns false, even when the element is found. The lookup happens
     * under the lock, but the request info swap runs outside it and relies on the element's atomic
     * fields.
     */
    @Override
    public boolean commandReceived(final ChannelHandlerContext context, final ProtobufAndMetadata command) {
        RequestInfo requestInfo = command.getMetadata().getRequest();
        StreamControl streamControl = requestInfo.getStreamControl();
        UUID commandId = requestInfo.getCommandUuid();

        HandlingElement element;
        synchronized (this) {
            if (streamControl.equals(StreamControl.start)) {
                element = new HandlingElement(command, context, mTimeSource);
                // A second start for the same UUID throws, and the first element is kept at that
                // point. The queue is not touched in that case.
                checkState(!mMessages.containsKey(commandId), "A command can be started only once");
                mMessages.put(commandId, element);
                mIncomingQueues.put(context, commandId);
                return true;
            }
            element = mMessages.get(commandId);
        }
        // A non-start request for a UUID that was never started, already finished or belonged to a
        // closed channel is logged and otherwise ignored.
        if (element == null) {
            mEventRecorder
                    .warn("a76183ff-96d0-4b44-a332-b2e0543aa994",
                            "Received the following stream control request for a command that is not handled anymore:\n{1}",
                            mEventRecorder.newArgument(InfrastructureDomain.remoteCommand, requestInfo));
        } else {
            element.replaceRequestInfo(requestInfo);
        }
        return false;
    }

    @Override
    public void replySent(final ChannelHandlerContext context, final ResponseInfo response) {
        StreamState streamState = response.getStreamState();
        UUID commandId = response.getRequestUuid();
        HandlingElement handlingElement = mMessages.get(commandId);
        // Stopped and done are the final states; any other state leaves the command registered.
        if (streamState.equals(StreamState.stopped) || streamState.equals(StreamState.done)) {
            HandlingElement removedElement = removeCommand(context, commandId);
            if (removedElement == null) {
                mEventRecorder
                        .warn("7aaf55e7-89af-4a80-8e6e-c66044f0d433",
                                "Attempted to send final reply to the following non-existing command:\n{1}",
                                mEventRecorder.newArgument(InfrastructureDomain.remoteCommand, response));
            }
        }

        if (handlingElement != null) {
            // Update last reply time after sending the reply.
            Instant lastReplyTime = handlingElement.getLastReplyTime();
            handlingElement.updateLastReplyTime();
            Instant currentReplyTime = handlingElement.getLastReplyTime();
            ReplySentEventRecord.recordEvent(mEventRecorder, response.getRequestUuid(), handlingElement.getRequestClass(),
                    lastReplyTime, currentReplyTime);
        }
    }

    /**
     * Removes the element from both structures under the lock and returns it, or returns null when
     * the UUID is not stored. Throws if the caller's channel differs from the one that started the
     * command; the element is already out of mMessages at that point.
     */
    private HandlingElement removeCommand(final ChannelHandlerContext context, final UUID commandId) {
        synchronized (this) {
            HandlingElement element = mMessages.remove(commandId);
            if (element == null) {
                return null;
            }
            checkState(context.getChannel().equals(element.mContext.getChannel()),
                    "The channel of the command is %s and differs from the channel %s stored "
                            + "in the handling element", context.getChannel(), element.mContext.getChannel());
            // Guava's get returns a live view, so removing from this list also removes the UUID
            // from the multimap.
            List<UUID> incomingCommands = mIncomingQueues.get(element.mContext);
            incomingCommands.remove(commandId);
            // remove drops only the first occurrence, so a second copy of the UUID would still be
            // found here.
            checkState(!incomingCommands.contains(commandId),
                    "There must be no duplicate commands for a given channel but %s appears " + "more than once",
                    commandId);
            return element;
        }
    }

    @Override
    public void channelClosed(final ChannelHandlerContext context) {
        synchronized (this) {
            Iterator<HandlingElement> iterator = mMessages.values().iterator();
            while (iterator.hasNext()) {
                HandlingElement element = iterator.next();
                if (element.mContext.equals(context)) {
                    iterator.remove();
                }
            }
            List<UUID> removedCommands = mIncomingQueues.removeAll(context);
            checkState(!mMessages.keySet().removeAll(removedCommands),
                    "At least one of the commands associated to channel '%s' was still " + "referenced",
                    context.getChannel());
        }
    }
}
