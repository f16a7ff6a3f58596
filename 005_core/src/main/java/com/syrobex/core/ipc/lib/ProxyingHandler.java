/*
 * Relays protobuf requests and responses between Netty channels on behalf of services. Each
 * supported request goes to a channel chosen by the ProxyMessageSender and is recorded in the
 * ProxyMessageQueue together with its source context and destination channel. A later response is
 * matched to that queue item by its request UUID and written back to the source channel. Message
 * handling, channel closing, request expiry and the write listener all share this queue, and each
 * of them removes items and answers them with failure responses where needed. Messages this
 * handler does not take are passed upstream unchanged.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.Sets.newHashSet;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures.CommandMetadata;
import com.syrobex.common.utilities.lib.CommonStructures.RequestInfo;
import com.syrobex.common.utilities.lib.CommonStructures.StreamState;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;
import com.syrobex.core.ipc.lib.ProxyMessageQueue.ProxyMessageQueueItem;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * Proxies request/response messages for services
 */
public class ProxyingHandler extends SimpleChannelUpstreamHandler {
    /**
     * Strategy supplied from outside. It decides which requests this handler proxies and picks the
     * destination channel for each. It is told before each matched response is relayed, and it is
     * told which requests were dropped by expiry or by a channel closing. An IpcException from
     * getForwardChannel or handleReply becomes a failure response to the requester.
     */
    public interface ProxyMessageSender {
        boolean isSupported(CommandMetadata metadata);

        Channel getForwardChannel(CommandMetadata metadata, Message message) throws IpcException;

        void handleReply(CommandMetadata metadata) throws IpcException;
        
        void handleRequestExpired(Collection<RequestInfo> requestInfos);

        void handleChannelClosed(Collection<RequestInfo> requestInfos);
    }

    private final Protobufs mProtobufs;
    /**
     * Holds pending proxied requests. messageReceived, channelClosed, handleExpiredRequests and
     * the forwarding write listener all read and change it, so an item may be removed by whichever
     * of these runs first.
     */
    private final ProxyMessageQueue mMessageQueue;
    private final ProxyMessageSender mProxyMessageSender;
    private final EventRecorder mEventRecorder;

    @Inject
    ProxyingHandler(ProxyMessageSender messageSender, ProxyMessageQueue messageQueue, Protobufs protobufs,
            EventRecorderFactory recorderFactroy) {
        mProxyMessageSender = checkNotNull(messageSender);
        mProtobufs = checkNotNull(protobufs);
        mMessageQueue = checkNotNull(messageQueue);
        mEventRecorder = checkNotNull(recorderFactroy).newEventRecorder(getClass());
    }

    /**
     * Clears the queued requests of a closed connection, sends a failure response for each of them and notifies
     * the message sender.
     */
    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
        // Each queue item returned for this context gets a failure response on its own request
        // context. The sender is then told of the distinct RequestInfos, and the close event is
        // passed upstream last so later handlers still see it. With no queued items, the sender is
        // still called, with an empty collection.
        Collection<ProxyMessageQueueItem> queueItems = mMessageQueue.clearRequestByChannelContext(ctx);
        for (ProxyMessageQueueItem item : queueItems) {
            Exception error = new ProxyingException("Channel " + ctx.getChannel() + " was closed");
            writeFailureResponse(item.getRequestContext(), item.getRequestInfo(), error);
        }
        mProxyMessageSender.handleChannelClosed(getRequestInfo(queueItems));
        ctx.sendUpstream(e);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, final MessageEvent event) {
        // Anything other than a ProtobufAndMetadata is logged and passed upstream untouched, so
        // the pipeline may carry other message types too.
        if (!(event.getMessage() instanceof ProtobufAndMetadata)) {
            mEventRecorder.info("bdfc5f97-9a88-41fa-8b0e-a4719ddb14b5",
                    "Message {1} is of type {2} and not of type ProtobufAndMetadata.",
                    mEventRecorder.newArgument(InfrastructureDomain.remoteCommand, event.getMessage()),
                    mEventRecorder.newArgument(InfrastructureDomain.remoteCommandClassName,
                            event.getMessage().getClass().getName()));
            ctx.sendUpstream(event);
            return;
        }

        ProtobufAndMetadata pam = (ProtobufAndMetadata)event.getMessage();
        CommandMetadata metadata = pam.getMetadata();
        // Requests the sender does not support go upstream for another handler. Supported ones
        // must carry a protobuf, which is passed to the sender when it chooses the forward
        // channel.
        if (metadata.hasRequest()) {
            if (!mProxyMessageSender.isSupported(pam.getMetadata())) {
                ctx.sendUpstream(event);
                return;
            } else if (!pam.hasProtobuf()) {
                throw new IllegalArgumentException("Unsupported request having no protobuf:\n" + pam);
            }

            forwardRequest(pam, ctx);

        } else if (metadata.hasResponse()) {
            // A false result means no queued request matched the response's request UUID, so the
            // response is logged and left for handlers further upstream.
            boolean responseForwarded = forwardResponse(pam);
            if (!responseForwarded) {
                mEventRecorder.info("bdfc5f97-9a88-41fa-8b0e-a4719ddb14b5",
                        "Did not forward response for message {1}.  Sending upstream.",
                        mEventRecorder.newArgument(InfrastructureDomain.remoteCommand, pam));
                ctx.sendUpstream(event);
            }
        } else {
            // Metadata carrying neither a request nor a response is rejected with an exception
            // instead of being passed on.
            throw new IllegalArgumentException("Unsupported message:\n" + pam);
        }
    }

    // handle timed out requests in proxy-message-queue
    void handleExpiredRequests(long timeoutInSeconds) {
        // The expired items only select which channels to shut down. For each distinct response
        // channel among them, every item the queue clears for that channel gets a failure
        // response, and then the channel is closed. So one expired request can also fail other
        // requests pending on the same channel, while the sender is told only about the expired
        // ones.
        Collection<ProxyMessageQueueItem> expiredItems = mMessageQueue.getExpiredItems(timeoutInSeconds);
        for (Channel channel : getChannels(expiredItems)) {
            for (ProxyMessageQueueItem item : mMessageQueue.clearRequestsByChannel(channel)) {
                Exception error = new ProxyingException("Channel " + channel + " was timed out.");
                writeFailureResponse(item.getRequestContext(), item.getRequestInfo(), error);
            }
            
            // close channel if still open
            if (channel.isOpen()) {
                channel.close();
            }
        }
        mProxyMessageSender.handleRequestExpired(getRequestInfo(expiredItems));
    }

    /**
     * Collects RequestInfos into a HashSet, so equal entries appear once and an empty input gives
     * an empty collection. The input order is not kept. Used for both expired and channel-closed
     * items.
     */
    private Collection<RequestInfo> getRequestInfo(Collection<ProxyMessageQueueItem> expiredItems) {
        Set<RequestInfo> requestInfo = newHashSet();
        for (ProxyMessageQueueItem item : expiredItems) {
            requestInfo.add(item.getRequestInfo());
        }
        return requestInfo;
    }

    /**
     * Returns the distinct response channels of the items, so each channel is cleared and closed
     * once even when several of its requests expired.
     */
    private Collection<Channel> getChannels(Collection<ProxyMessageQueueItem> expiredItems) {
        Set<Channel> result = newHashSet();
        for (ProxyMessageQueueItem item : expiredItems) {
            result.add(item.getResponseChannel());
        }
        return result;
    }

    /**
     * Asks the sender for a destination, records the request in the queue, then writes it. Queuing
     * before the write lets a quick response or a failed write find the item. If getForwardChannel
     * throws IpcException, nothing is queued and the source channel gets a failure response with
     * no payload.
     */
    private void forwardRequest(ProtobufAndMetadata requestPam, ChannelHandlerContext sourceChannelContext) {
        RequestInfo request = requestPam.getMetadata().getRequest();

        try {
            Channel destinationChannel = mProxyMessageSender.getForwardChannel(requestPam.getMetadata(),
                                                                               requestPam.getProtobuf());
            mMessageQueue.addRequest(request, sourceChannelContext, destinationChannel);
            destinationChannel.write(requestPam).addListener(new RequestChannelFutureListener(mEventRecorder,
                                                                                              mMessageQueue,
                                                                                              request.getCommandUuid(),
                                                                                              sourceChannelContext));
        } catch (IpcException e) {
            CommandMetadata responseMetadata = mProtobufs.newFailureMetadata(request, e);
            sourceChannelContext.getChannel().write(new ProtobufAndMetadata(responseMetadata, (Message) null));
        }
    }

    private boolean forwardResponse(ProtobufAndMetadata responsePam) {
        // Responses in state done or stopped end the stream and remove the queue item. Any other
        // state only looks the item up, so a streamed reply made of several intermediate responses
        // keeps reaching the same requester until its last part.
        final UUID requestId = responsePam.getMetadata().getResponse().getRequestUuid();
        StreamState streamState = responsePam.getMetadata().getResponse().getStreamState();
        boolean removeFromQueue = streamState == StreamState.done || streamState == StreamState.stopped;
        Optional<ProxyMessageQueueItem> item = removeFromQueue ? mMessageQueue.removeItem(requestId)
                : mMessageQueue.getItem(requestId);
        if (item.isPresent()) {
            ProxyMessageQueueItem proxyMessageQueueItem = item.get();
            ChannelHandlerContext requestContext = proxyMessageQueueItem.getRequestContext();
            try {
                // The sender is told before the response is relayed. If it throws IpcException,
                // the response itself is dropped and the requester gets a failure instead; for a
                // response that is not final, the queue item stays in place.
                mProxyMessageSender.handleReply(responsePam.getMetadata());
                requestContext.getChannel().write(responsePam).addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) {
                        // Only success and cancellation are logged; a write that fails with a
                        // cause is not reported here.
                        if (future.isSuccess()) {
                            mEventRecorder.info("a86d8b44-5a64-48c7-9bb9-9069fb57cb60",
                                                "Replied to request having command ID {1}",
                                                mEventRecorder.newArgument(InfrastructureDomain.requestUuid,
                                                                           requestId));
                        }
                        if (future.isCancelled()) {
                            mEventRecorder.info("bd4db5f8-c475-403f-8535-ebf2f539dbc4",
                                                "Cancelled response to request having command ID {1}",
                                                mEventRecorder.newArgument(InfrastructureDomain.requestUuid,
                                                                           requestId));
                        }
                    }
                });
            } catch (IpcException exception) {
                writeFailureResponse(requestContext, proxyMessageQueueItem.getRequestInfo(), exception);
                mEventRecorder.info("edbefd08-cb3f-4fe8-bb83-0283566c7f9b",
                                    "Sent an IpcException response for request having command ID {1}",
                                    mEventRecorder.newArgument(InfrastructureDomain.requestUuid,
                                                               requestId));
            }
            // Returns true whenever a queue item matched, even if handleReply failed, so the
            // response is never also sent upstream.
            return true;
       } else {
            mEventRecorder.info("6ce9839a-e3a0-4e1d-9bfe-fb92281807fd",
                                "Response for command ID {1} is not present in proxy message queue.",
                                mEventRecorder.newArgument(InfrastructureDomain.requestUuid,
                                                           requestId));
            return false;
        }
    }

    /**
     * Builds failure metadata for the request from the throwable and writes it, with a null
     * protobuf, to the channel behind the given context; the outcome of the write is not observed.
     */
    private void writeFailureResponse(ChannelHandlerContext ctx, RequestInfo request, Throwable e) {
        CommandMetadata responseMetadata = mProtobufs.newFailureMetadata(request, e);
        ctx.getChannel().write(new ProtobufAndMetadata(responseMetadata, (Message)null));
    }

    /**
     * Notified when the forwarding of a request has completed
     */
    private class RequestChannelFutureListener implements ChannelFutureListener {
        private final EventRecorder mEventRecorder;
        private final ProxyMessageQueue mMessageQueue;
        private final UUID mRequestId;
        private final ChannelHandlerContext mSourceChannelContext;

        /**
         * Captures the request's command UUID, used to find the queue item, and the source context
         * to answer if the write fails. These fields shadow the outer handler's fields of the same
         * names.
         */
        public RequestChannelFutureListener(EventRecorder eventRecorder,
                                            ProxyMessageQueue messageQueue,
                                            UUID requestId,
                                            ChannelHandlerContext sourceChannelContext) {
            mEventRecorder = eventRecorder;
            mMessageQueue = messageQueue;
            mRequestId = requestId;
            mSourceChannelContext = sourceChannelContext;
        }

        @Override
        public void operationComplete(ChannelFuture future) {
            // On success the queue item is kept, because it is still needed to route the response
            // back.
            if (future.isSuccess()) {
                mEventRecorder.info("3e9189fd-5dd9-44c8-9e2a-ab65e28718fb", "Forwarded request having command ID {1}",
                       mEventRecorder.newArgument(InfrastructureDomain.requestUuid, mRequestId));
            } else {
                // remove the message from the queue and send a failure back to the source channel
                Optional<ProxyMessageQueueItem> item = mMessageQueue.removeItem(mRequestId);
                // The item must still be queued. If a response or a channel close removed it
                // first, this throws IllegalStateException before any failure response is written.
                checkState(item.isPresent(), "Message queue item is not present");
                // Like the other failure paths, this writes failure metadata tied to the request.
                writeFailureResponse(mSourceChannelContext, item.get().getRequestInfo(), new IpcException());

                // Both cancellation and failure have already produced a failure response; this
                // only picks the log level, a warning for cancellation and an error with the cause
                // otherwise.
                if (future.isCancelled()) {
                    mEventRecorder.warn("58f6843b-f381-4eea-b129-4c24e94f31a0",
                           "Cancelled forwarding of request having command ID {1}",
                           mEventRecorder.newArgument(InfrastructureDomain.requestUuid, mRequestId));
                } else {
                    // A future that is complete but neither successful nor cancelled is expected
                    // to carry a cause; a null cause fails here with NullPointerException.
                    checkNotNull(future.getCause(), "A completed future can only be successful, cancelled, or failed"
                                                        + " with a cause");
                    mEventRecorder.error("c00a3194-6ccc-4338-bea1-445a2cb911fa", future.getCause(),
                           "Failed with cause for request having command ID {1}",
                           mEventRecorder.newArgument(InfrastructureDomain.requestUuid, mRequestId));
                }
            }
        }
    }
}
