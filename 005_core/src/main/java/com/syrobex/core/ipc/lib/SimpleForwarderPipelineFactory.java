package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Multimap;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Collection;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.timeout.IdleStateHandler;

/**
 * A {@link ChannelPipelineFactory} that builds a channel pipeline utilizing the metadata only protobuf
 * decoder/encoder, all data put on a threadpool, a proxying handler, a response handler and optional reply handlers.
 * 
 */
public class SimpleForwarderPipelineFactory implements ChannelPipelineFactory {
    /**
     * Names the two slots where extra reply handlers from the map are inserted: right after the
     * proxying handler, and right after the response handler.
     */
    public static enum SimpleForwarderPipelineOrdering {
        PostExecutionHandler, PostResponseHandler;
    }

    /**
     * Providers rather than instances, so every pipeline gets its own fresh handler objects from
     * each get() call.
     */
    private final Provider<IdleStateHandler> mIdleStateHandler;

    // Metadata only protobuf decoder
    private final Provider<MappedMetadataOnlyDecoder> mDecoder;

    // Protobuf encoder
    private final Provider<MappedProtobufEncoder> mEncoder;

    // Handler which puts additional messaging handlers on their own threadpool
    private final Provider<ExecutionHandler> mExecutionHandler;

    // Handler which proxies commands to be processed
    private final Provider<ProxyingHandler> mProxyingHandler;

    // Handler which processes replies
    private final Provider<SimpleResponseListenerHandler> mResponseListener;
    
    // Additional reply handlers, keyed by their position in the pipeline
    private final Multimap<Enum<?>, Provider<ChannelUpstreamHandler>> mReplyHandlerMap;

    /**
     * Injectable costructor.
     * 
     * @param idleStateHandler
     *            A provider for an idle state handler used to hang up on channels that idle longer then
     *            a specified amount of time
     * @param decoder
     *            A provider for a protobuf decoder which takes incoming data in and turns it into protobuf messages
     * @param encoder
     *            A provider for a protobuf encoder which turns incoming protobuf messages in to data
     * @param executionHandler
     *            A provider for a handler which dereferences data coming in and puts it on an executor service
     * @param responseListener
     *            A provider for a handler which serves as a hook for the incoming data on a different thread, as well
     *            as observing the outgoing data
     */
    @Inject
    SimpleForwarderPipelineFactory(final Provider<IdleStateHandler> idleStateHandler,
            final Provider<MappedMetadataOnlyDecoder> decoder,
            final Provider<MappedProtobufEncoder> encoder,
            final Provider<ExecutionHandler> executionHandler,
            final Provider<SimpleResponseListenerHandler> responseListener,
            final Provider<ProxyingHandler> proxyingHandler,
            final Multimap<Enum<?>, Provider<ChannelUpstreamHandler>> replyHandlerMap) {
        // Every dependency is checked at construction, so a missing binding fails when the factory
        // is built rather than on the first connection.
        mProxyingHandler = Preconditions.checkNotNull(proxyingHandler);
        mIdleStateHandler = Preconditions.checkNotNull(idleStateHandler);
        mDecoder = Preconditions.checkNotNull(decoder);
        mEncoder = Preconditions.checkNotNull(encoder);
        mExecutionHandler = Preconditions.checkNotNull(executionHandler);
        mResponseListener = Preconditions.checkNotNull(responseListener);
        mReplyHandlerMap = Preconditions.checkNotNull(replyHandlerMap);
    }

    @Override
    public ChannelPipeline getPipeline() {
        // Upstream events pass through handlers in insertion order and downstream events in
        // reverse. So the decoder runs before the execution handler, and everything after the
        // execution handler runs on its thread pool.
        final ChannelPipeline pipeline = new DefaultChannelPipeline();
        // All handler names share this prefix. Two handlers with the same name in one pipeline
        // make addLast throw.
        String prefix = this.getClass().getSimpleName();
        pipeline.addLast(prefix + ".idleState", (ChannelHandler) mIdleStateHandler.get());
        pipeline.addLast(prefix + ".encoder", (ChannelHandler) mEncoder.get());
        pipeline.addLast(prefix + ".decoder", (ChannelHandler) mDecoder.get());
        pipeline.addLast(prefix + ".executionHandler", (ChannelHandler) mExecutionHandler.get());
        pipeline.addLast(prefix + ".proxyingHandler", (ChannelHandler) mProxyingHandler.get());
        // Reply handlers in this slot see messages after proxying but before the response
        // listener.
        insertHandlers(SimpleForwarderPipelineOrdering.PostExecutionHandler, pipeline, prefix);
        pipeline.addLast(prefix + ".responseHandler", (ChannelHandler) mResponseListener.get());
        insertHandlers(SimpleForwarderPipelineOrdering.PostResponseHandler, pipeline, prefix);
        return pipeline;
    }

    /**
     * Appends every provider registered under the slot, in the order the multimap returns them. A
     * slot with no entries adds nothing.
     */
    private void insertHandlers(SimpleForwarderPipelineOrdering insertLocation, ChannelPipeline pipeline, String namePrefix) {
        if (!mReplyHandlerMap.containsKey(insertLocation)) {
            return;
        }
        Collection<Provider<ChannelUpstreamHandler>> replyHandlers = mReplyHandlerMap.get(insertLocation);
        for (Provider<ChannelUpstreamHandler> replyHandler : replyHandlers) {
            ChannelUpstreamHandler handler = replyHandler.get();
            // Names come from the handler's simple class name. Two reply handlers of the same
            // class in one pipeline would therefore collide.
            pipeline.addLast(namePrefix + "." + handler.getClass().getSimpleName(), handler);
        }
    }
}
