/*
 * Opens client connections. Each connect call builds a new ClientBootstrap from the injected
 * channel factory, option map and pipeline factory, then starts an asynchronous connect.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;

import java.net.SocketAddress;
import java.util.Map;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipelineFactory;

public class IpcConnectorImpl implements IpcConnector {
	private final ChannelFactory mChannelFactory;
	private final Map<String, Object> mOptions;
	private final ChannelPipelineFactory mPipelineFactory;

	@Inject
	IpcConnectorImpl(
		ChannelFactory channelFactory,
		Map<String, Object> options,
		ChannelPipelineFactory pipelineFactory) {

		mChannelFactory = Preconditions.checkNotNull(channelFactory);
		mOptions = Preconditions.checkNotNull(options);
		mPipelineFactory = Preconditions.checkNotNull(pipelineFactory);
	}

	@Override
	public ChannelFuture connect(SocketAddress remoteAddress)
	{
		// Returns without waiting. The caller must await the future or add a listener to it,
		// because a failed connection shows up through the future rather than as an exception
		// here.
		return newBootstrap().connect(remoteAddress);
	}

	private ClientBootstrap newBootstrap() {
		ClientBootstrap bootstrap = new ClientBootstrap(mChannelFactory);
		bootstrap.setOptions(mOptions);
		bootstrap.setPipelineFactory(mPipelineFactory);
		return bootstrap;
	}
}
