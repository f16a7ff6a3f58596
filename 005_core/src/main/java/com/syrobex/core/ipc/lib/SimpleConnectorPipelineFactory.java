/*
 * Builds the Netty pipeline for an outgoing channel, adding handlers head to tail: idle-state
 * detection, encoder, decoder, execution handler, then the response listener. Extra upstream
 * handlers from an injected multimap are spliced in at two fixed points, one right after the
 * execution handler and one right after the response listener. Each getPipeline call asks every
 * provider again for its handler.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Multimap;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Collection;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.timeout.IdleStateHandler;

public class SimpleConnectorPipelineFactory implements ChannelPipelineFactory {

	/**
	 * Multimap keys that select an insertion point; the map's key type admits other enums, but
	 * only these two constants are looked up.
	 */
	public enum SimpleConnectorPipelineOrdering {

		PostExecutionHandler,
		PostResponseHandler
	}

	private final Provider<IdleStateHandler> mIdleStateHandler;
	private final Provider<MappedProtobufDecoder> mDecoder;
	private final Provider<MappedProtobufEncoder> mEncoder;
	private final Provider<ExecutionHandler> mExecutionHandler;
	private final Provider<SimpleResponseListenerHandler> mResponseListener;
	/**
	 * Maps an insertion point to handler providers, which are added in the multimap's iteration
	 * order for that key.
	 */
	private final Multimap<Enum<?>, Provider<ChannelUpstreamHandler>> mReplyHandlerMap;

	@Inject
	SimpleConnectorPipelineFactory(final Provider<IdleStateHandler> idleStateHandler,
			final Provider<MappedProtobufDecoder> decoder,
			final Provider<MappedProtobufEncoder> encoder,
			final Provider<ExecutionHandler> executionHandler,
			final Provider<SimpleResponseListenerHandler> responseListener,
			final Multimap<Enum<?>, Provider<ChannelUpstreamHandler>> replyHandlerMap) {
		mIdleStateHandler = checkNotNull(idleStateHandler);
		mDecoder = checkNotNull(decoder);
		mEncoder = checkNotNull(encoder);
		mExecutionHandler = checkNotNull(executionHandler);
		mResponseListener = checkNotNull(responseListener);
		mReplyHandlerMap = checkNotNull(replyHandlerMap);
	}

	@Override
	public ChannelPipeline getPipeline() {
		final ChannelPipeline pipeline = new DefaultChannelPipeline();
		final String simpleName = getClass().getSimpleName();
		// Idle-state detection sits at the head of the pipeline, ahead of the codecs.
		pipeline.addLast(simpleName + ".idleState", mIdleStateHandler.get());
		pipeline.addLast(simpleName + ".encoder", mEncoder.get());
		pipeline.addLast(simpleName + ".decoder", mDecoder.get());

		pipeline.addLast(simpleName + ".executionHandler", mExecutionHandler.get());
		// Handlers placed here run after the execution handler, on its executor, and see events
		// before the response listener.
		insertHandlers(SimpleConnectorPipelineOrdering.PostExecutionHandler, pipeline, simpleName);

		pipeline.addLast(simpleName + ".responseHandler", mResponseListener.get());
		insertHandlers(SimpleConnectorPipelineOrdering.PostResponseHandler, pipeline, simpleName);

		return pipeline;
	}

	/**
	 * Adds nothing when the ordering has no entries; handler names use the simple class name, so
	 * two handlers of the same class collide and addLast throws IllegalArgumentException.
	 */
	private void insertHandlers(final SimpleConnectorPipelineOrdering ordering, final ChannelPipeline pipeline, final String simpleName) {
		if (!mReplyHandlerMap.containsKey(ordering)) {
			return;
		}
		final Collection<Provider<ChannelUpstreamHandler>> replyHandlers = mReplyHandlerMap.get(ordering);
		for (final Provider<ChannelUpstreamHandler> replyHandler : replyHandlers) {
			final ChannelUpstreamHandler handler = replyHandler.get();
			pipeline.addLast(simpleName + "." + handler.getClass().getSimpleName(), handler);
		}
	}
}
