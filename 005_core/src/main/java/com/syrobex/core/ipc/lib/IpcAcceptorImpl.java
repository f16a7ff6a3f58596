/*
 * Opens message bus server channels, either on an in-process local address or on a TCP port chosen
 * through a PortBindingHelper. Each bind builds a new ServerBootstrap from the injected channel
 * factory, options, pipeline factory and parent handler. Every bound channel is added to both the
 * main channel group and the binding group before it is returned. For a port configuration, an
 * unconstrained helper binds once to a port picked by the system. Otherwise candidate ports are
 * tried in order until one succeeds or the helper runs out.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.net.InetSocketAddress;
import java.util.Map;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelException;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.local.LocalAddress;

public class IpcAcceptorImpl implements IpcAcceptor {
	private final ChannelFactory mChannelFactory;
	private final Map<String, Object> mOptions;
	private final ChannelPipelineFactory mPipelineFactory;
	private final ChannelGroup mMainGroup;
	private final ChannelHandler mParentHandler;
	private final ChannelGroup mBindingGroup;
	private final PortBindingHelper.PortBindingHelperFactory mPortBindingHelperFactory;
	private final EventRecorder mEventRecorder;

	@Inject
	IpcAcceptorImpl(
		ChannelFactory channelFactory,
		@IpcAcceptor.AcceptorOptions Map<String, Object> options,
		@IpcAcceptor.BindingHandler ChannelHandler parentHandler,
		ChannelPipelineFactory pipelineFactory,
		@MainChannelGroup ChannelGroup mainGroup,
		@IpcAcceptor.BindingChannelGroup ChannelGroup bindingGroup,
		PortBindingHelper.PortBindingHelperFactory bindingHelperFactory,
		EventRecorderFactory eventRecorderFactory) {

		mChannelFactory = Preconditions.checkNotNull(channelFactory);
		mOptions = Preconditions.checkNotNull(options);
		mPipelineFactory = Preconditions.checkNotNull(pipelineFactory);
		mMainGroup = Preconditions.checkNotNull(mainGroup);
		mBindingGroup = Preconditions.checkNotNull(bindingGroup);
		mPortBindingHelperFactory = Preconditions.checkNotNull(bindingHelperFactory);
		mEventRecorder = Preconditions.checkNotNull(eventRecorderFactory.newEventRecorder(getClass()));
		mParentHandler = parentHandler;
	}

	@Override
	public Channel bind(LocalAddress localAddress) {
		// The channel is already in both groups when the bound address is logged.
		Channel c = bind(newBootstrap().bind(localAddress));
		mEventRecorder.tag(InfoGranularity.minutia).info(
			"f611ed35-a783-4071-8f72-aae9d7983e92",
			"Message bus service bound to address {1}",
			mEventRecorder.newArgument(InfrastructureDomain.address, c.getLocalAddress()));

		return c;
	}

	@Override
	public ChannelGroup getBindingGroup() {
		return mBindingGroup;
	}

	/**
	 * Shared by both public bind methods so that every server channel ends up in both groups.
	 */
	private Channel bind(Channel channel) {
		mMainGroup.add(channel);
		mBindingGroup.add(channel);
		return channel;
	}

	@Override
	public Channel bind(CommonStructures.PortConfiguration portConfiguration) {
		final PortBindingHelper portBindingHelper = mPortBindingHelperFactory.create(portConfiguration);
		if (portBindingHelper.isUnconstrained()) {
			// Port 0 lets the system pick a free port, so the real port is read back from the
			// channel's local address for the log. There is no retry here, so a ChannelException
			// from this bind reaches the caller directly.
			Channel c = bind(newBootstrap().bind(new InetSocketAddress(0)));
			//If the port is unconstrained, no need to retry
			mEventRecorder.info("de7b36c5-d238-44fd-be64-b9bd8805f9d0",
					"Successfully bound server to local port {1}.",
                    mEventRecorder.newArgument(InfrastructureDomain.port, ((InetSocketAddress) c.getLocalAddress()).getPort()));
			return c;
		}

		// Each candidate port is tried once. A ChannelException, such as the port already being in
		// use, is logged as a warning and the loop moves on. For example, if the helper yields
		// 9000 and then 9001 and 9000 is taken, one warning is logged and the channel on 9001 is
		// returned.
		while (portBindingHelper.hasNextPort()) {
			final int nextPort = portBindingHelper.nextPort();

			try {
				final Channel c = bind(newBootstrap().bind(new InetSocketAddress(nextPort)));
				mEventRecorder.info("ca698c08-a447-455c-aa75-900e4250cef1",
						"Successfully bound server to local port {1}.",
                        mEventRecorder.newArgument(InfrastructureDomain.port, nextPort));
				return c;
			} catch (ChannelException e) {
				mEventRecorder.warn("2d91acd5-3ee1-4e20-8388-77e80af63413",
						e,
						"Attempt to bind to local port {1} failed.",
                        mEventRecorder.newArgument(InfrastructureDomain.port, nextPort));
			}
		}

		// Reached only when the helper has no ports left, including when it yielded none.
		throw new ChannelException("Failed to bind application server. All port constraints have been exhausted.");
	}

	/**
	 * Each call gets its own bootstrap, but the channel factory, option map, pipeline factory and
	 * parent handler are shared by all of them.
	 */
	private ServerBootstrap newBootstrap() {
		ServerBootstrap bootstrap = new ServerBootstrap(mChannelFactory);

		bootstrap.setOptions(mOptions);
		bootstrap.setPipelineFactory(mPipelineFactory);
		bootstrap.setParentHandler(mParentHandler);

		return bootstrap;
	}
}
