package com.syrobex.core.ipc.lib;

import com.google.common.base.Optional;
import com.syrobex.common.utilities.lib.CommonStructures;

import java.util.Collection;
import java.util.UUID;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;

/**
 * A store of requests received from another process, where
 * each request must be answered.
 */
public interface ProxyMessageQueue {

    /**
     * Requests are keyed by command UUID, so adding a second request with the same UUID replaces
     * the first.
     */
    void addRequest(CommonStructures.RequestInfo request, ChannelHandlerContext ctx, Channel replyChannel);

    /**
     * Clears requests associated with the context or its channel and returns
     * those whose response channel is the context's channel.
     */
    Collection<ProxyMessageQueueItem> clearRequestByChannelContext(ChannelHandlerContext cxt);

    /**
     * Clears requests associated with the channel and returns all of those requests.
     */
    Collection<ProxyMessageQueueItem> clearRequestsByChannel(Channel channel);

    /**
     * Expired items are returned and left in the queue; callers remove them separately.
     */
    Collection<ProxyMessageQueueItem> getExpiredItems(long timeoutInSeconds);

    /**
     * Gets item associated with the CommandUuid.
     */
    Optional<ProxyMessageQueueItem> getItem(UUID commandUuid);

    /**
     * Removes item associated with the CommandUuid.
     */
    Optional<ProxyMessageQueueItem> removeItem(UUID commandUuid);

    /**
     * A RequestInfo that is currently unanswered.
     */
    public static interface ProxyMessageQueueItem {

        Channel getResponseChannel();
        CommonStructures.RequestInfo getRequestInfo();

        /**
         * This is the context the request arrived on, which may differ from the channel the
         * response goes back on.
         */
        ChannelHandlerContext getRequestContext();
        CommonStructures.Timestamp getReceptionTime();

    }

}
