/*
 * Keeps unanswered proxied requests in a map keyed by each request's command UUID. Each entry
 * holds the request, the context it arrived on, the channel its reply must go to, and the time it
 * was added. Every map access is inside a method synchronized on this instance, so adds, lookups,
 * removals, expiry scans and channel clears never interleave. Entries leave the map only through
 * removeItem or the two clear methods; getExpiredItems only reports them.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.common.utilities.lib.Protobufs;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;

/**
 * An implementation of {@link ProxyMessageQueue} that simply maintains request information
 * in a synchronized map between the request {@link UUID} and the {@link ChannelHandlerContext} and replyChannel {@link Channel}.
 *
 */
public class ProxyMessageQueueImpl implements ProxyMessageQueue {

    /**
     * This is a plain HashMap, so thread safety depends on every access staying inside a method
     * synchronized on this object.
     */
    private final Map<UUID, ProxyMessageQueueItem> mQueue = Maps.newHashMap();
    private final Protobufs mProtobufs;

    @Inject
    ProxyMessageQueueImpl( final Protobufs protobufs) {
        mProtobufs = protobufs;
    }

    @Override
    public synchronized void addRequest(final CommonStructures.RequestInfo requestInfo, final ChannelHandlerContext requestHandlerContext,
            final Channel replyChannel) {
        // The reception time is stamped here from mProtobufs.now(), and getExpiredItems later
        // measures each entry's age from it.
        final ProxyMessageQueueItemImpl item
            = new ProxyMessageQueueItemImpl(requestInfo, requestHandlerContext, replyChannel, mProtobufs.now());
        // A second request with the same command UUID replaces the earlier entry, which is then
        // dropped without being returned.
        mQueue.put(requestInfo.getCommandUuid(), item);
    }

    @Override
    public synchronized Collection<ProxyMessageQueueItem> clearRequestByChannelContext(final ChannelHandlerContext channelContext) {
        final List<ProxyMessageQueueItem> result = Lists.newArrayList();
        final Channel channel = channelContext.getChannel();
        // Iterating over a copy of the key set lets entries be removed inside the loop without a
        // ConcurrentModificationException.
        for (final UUID command : Sets.newHashSet(mQueue.keySet())) {
            final ProxyMessageQueueItem queueItem = mQueue.get(command);
            if (channel.equals(queueItem.getResponseChannel())) {
                result.add(mQueue.remove(command));
            }
            // An item whose reply goes to this channel has already been removed and returned. This
            // second check also removes items that arrived on this context but reply elsewhere,
            // and those are dropped without being returned.
            if (channelContext.equals(queueItem.getRequestContext())) {
                mQueue.remove(command);
            }
        }
        return result;
    }

    @Override
    public synchronized Collection<ProxyMessageQueueItem> clearRequestsByChannel(final Channel responseChannel) {
        final List<ProxyMessageQueueItem> result = Lists.newArrayList();
        for (final UUID command : Sets.newHashSet(mQueue.keySet())) {
            final ProxyMessageQueueItem queueItem = mQueue.get(command);
            if (responseChannel.equals(queueItem.getResponseChannel())) {
                result.add(mQueue.remove(command));
            }
        }
        return result;
    }

    @Override
    public synchronized Set<ProxyMessageQueueItem> getExpiredItems(final long timeoutInSeconds) {
        final Set<ProxyMessageQueueItem> result = Sets.newHashSet();
        // Expired items are reported but left in the map, so a later scan reports them again until
        // they are removed.
        for (final ProxyMessageQueueItem item : mQueue.values()) {
            if (mProtobufs.isExpired(item.getReceptionTime(), timeoutInSeconds, TimeUnit.SECONDS)) {
                result.add(item);
            }
        }
        return result;
    }

   @Override
    public Optional<ProxyMessageQueueItem> getItem(final UUID command) {
       return getOrRemoveItem(command, false);
   }

   @Override
    public Optional<ProxyMessageQueueItem> removeItem(final UUID command) {
       return getOrRemoveItem(command, true);
   }

   /**
    * Both public lookups share this synchronized helper. A missing UUID gives absent rather than
    * null, and with remove set to true the entry is gone after the call.
    */
   private synchronized Optional<ProxyMessageQueueItem> getOrRemoveItem(final UUID command, final boolean remove) {
       final ProxyMessageQueueItem item = remove ? mQueue.remove(command) : mQueue.get(command);
       return (item != null) ? Optional.of(item) : Optional.<ProxyMessageQueueItem>absent();
   }

    private static class ProxyMessageQueueItemImpl implements ProxyMessageQueueItem {
        private final CommonStructures.RequestInfo mRequestInfo;
        private final ChannelHandlerContext mRequestContext;
        private final Channel mOutgoingChannel;
        private final CommonStructures.Timestamp mTimestamp;

        private ProxyMessageQueueItemImpl(final CommonStructures.RequestInfo requestInfo, final ChannelHandlerContext requestContext,
                final Channel outgoingChannel, final CommonStructures.Timestamp timeStamp) {
            this.mRequestInfo = requestInfo;
            // The context, channel and timestamp must be non-null, and getExpiredItems reads the
            // timestamp of every entry.
            this.mRequestContext = Preconditions.checkNotNull(requestContext);
            this.mOutgoingChannel = Preconditions.checkNotNull(outgoingChannel);
            this.mTimestamp = Preconditions.checkNotNull(timeStamp);
        }

        @Override
        public CommonStructures.RequestInfo getRequestInfo() {
            return mRequestInfo;
        }

        @Override
        public ChannelHandlerContext getRequestContext() {
            return mRequestContext;
        }

        @Override
        public Channel getResponseChannel() {
            return mOutgoingChannel;
        }

        @Override
        public CommonStructures.Timestamp getReceptionTime() {
            return mTimestamp;
        }

    }
}
