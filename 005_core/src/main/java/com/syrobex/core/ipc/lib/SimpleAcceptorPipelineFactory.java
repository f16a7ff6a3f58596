/*
 * Builds a new Netty pipeline for each accepted channel, calling every provider again for each
 * pipeline. Handlers are added head to tail: encoder, stream state, decoder, stream control,
 * execution handler, the injected pre-invocation handlers in list order, and the invocation
 * handler. Upstream events therefore reach the invocation handler last.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.List;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.handler.execution.ExecutionHandler;

public class SimpleAcceptorPipelineFactory implements ChannelPipelineFactory {

	private final Provider<MappedProtobufDecoder> mDecoder;
	private final Provider<MappedProtobufEncoder> mEncoder;
	private final Provider<ExecutionHandler> mExecutionHandler;
	private final Provider<InvocationReceivedHandler> mInvocationReceivedHandler;
	private final Provider<StreamControlHandler> mStreamControl;
	private final Provider<StreamStateHandler> mStreamState;
	private final List<Provider<ChannelUpstreamHandler>> mPreInvocationHandlers;

	@Inject
	SimpleAcceptorPipelineFactory(final Provider<MappedProtobufDecoder> decoder,
			final Provider<StreamControlHandler> streamControl,
			final Provider<MappedProtobufEncoder> encoder,
			final Provider<StreamStateHandler> streamState,
			final Provider<ExecutionHandler> executionHandler,
			final Provider<InvocationReceivedHandler> invocationReceivedHandler,
			final List<Provider<ChannelUpstreamHandler>> preInvocationHandlers) {
		mDecoder = checkNotNull(decoder);
		mStreamControl = checkNotNull(streamControl);
		mEncoder = checkNotNull(encoder);
		mStreamState = checkNotNull(streamState);
		mExecutionHandler = checkNotNull(executionHandler);
		mInvocationReceivedHandler = checkNotNull(invocationReceivedHandler);
		mPreInvocationHandlers = checkNotNull(preInvocationHandlers);
	}

	@Override
	public ChannelPipeline getPipeline() {
		final ChannelPipeline pipeline = new DefaultChannelPipeline();
		final String simpleName = getClass().getSimpleName();
		// Names are prefixed with the factory's simple class name so that each handler can be
		// found in the pipeline by name.
		pipeline.addLast(simpleName + ".encoder", mEncoder.get());
		pipeline.addLast(simpleName + ".streamState", mStreamState.get());
		pipeline.addLast(simpleName + ".decoder", mDecoder.get());
		pipeline.addLast(simpleName + ".streamControl", mStreamControl.get());

		// Netty's ExecutionHandler hands the upstream events that pass it to its executor, so the
		// pre-invocation and invocation handlers run off the I/O thread.
		pipeline.addLast(simpleName + ".executionHandler", mExecutionHandler.get());

		for (final Provider<ChannelUpstreamHandler> handlerProvider : mPreInvocationHandlers) {
			final ChannelUpstreamHandler handler = handlerProvider.get();
			// Names come from the handler's simple class name, so two pre-invocation handlers of
			// the same class would collide, and DefaultChannelPipeline rejects a duplicate name
			// with IllegalArgumentException.
			pipeline.addLast(simpleName + "." + handler.getClass().getSimpleName(), handler);
		}

		pipeline.addLast(simpleName + ".invocationHandler", mInvocationReceivedHandler.get());
		return pipeline;

	}
}
