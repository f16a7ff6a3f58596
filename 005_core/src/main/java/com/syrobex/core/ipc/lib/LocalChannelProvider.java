/*
 * Connects lazily to one local server address and caches the channel. The same channel is handed
 * out while it stays connected, and a new one is connected once it drops. Because get is
 * synchronized, concurrent callers wait for a single connection attempt instead of opening
 * several.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.local.LocalAddress;

/**
 * IpcCheckedProvider for local channels. Most consumers of IpcCheckedProvider would otherwise create
 * an inline implementation to create it. This approach exists so that it can be shared.
 */
public class LocalChannelProvider implements IpcCheckedProvider<Channel> {
	private final EventRecorder mEventRecorder;
	private final LocalAddress mServerAddress;
	private final IpcConnector mConnector;
	/**
	 * Null until the first successful connect, and set back to null when a disconnected channel is
	 * discarded.
	 */
	private Channel mActiveChannel;

	@Inject
	LocalChannelProvider(IpcConnector connector, LocalAddress serverAddress,
							EventRecorderFactory eventRecorderFactory) {

		mEventRecorder = eventRecorderFactory.newEventRecorder(getClass());
		mConnector = Preconditions.checkNotNull(connector);
		mServerAddress = Preconditions.checkNotNull(serverAddress);
		mActiveChannel = null;
	}

	@Override
	public synchronized Channel get() throws IpcException, InterruptedException {
		//Return the channel if it's connected
		if ((mActiveChannel != null) && mActiveChannel.isConnected()) {
			return mActiveChannel;
		}
			
		//The channel isn't connected, close and re-initialize it		
		if (mActiveChannel != null)
		{
			// The stale channel is closed before it is replaced, so it is not left open with
			// nothing referring to it.
			mActiveChannel.close();
			mActiveChannel = null;
		}

		final ChannelFuture channelFuture = mConnector.connect(mServerAddress);
		mEventRecorder.tag(InfoGranularity.minutia).info("e32cbde4-07f7-4b4a-aacc-b75da33e03c1",
			"Attempting to establish connection to local server without a timeout");

		// Blocks with no timeout. If the thread is interrupted, InterruptedException leaves get
		// with mActiveChannel still null.
		channelFuture.await();
		if (channelFuture.isSuccess()) {
			mActiveChannel = channelFuture.getChannel();
			return mActiveChannel;

		} else if (channelFuture.isCancelled()) {
			mEventRecorder.warn("7d8b15a1-a582-4ce0-91ba-9c487957f03d",
				"Cancelled connection attempt to local server. Connection will not be retried");

			// Cancellation gets its own exception type so callers can tell it apart from a
			// failure. mActiveChannel stays null, so a later get starts a new attempt.
			throw new ConnectionCancelledException("Cancelled local connection");

		} else {
			// A failed future must carry a cause. If the cause is null, a NullPointerException is
			// thrown instead of ConnectionFailedException.
			Preconditions.checkNotNull(channelFuture.getCause());
			throw new ConnectionFailedException("Failed to connect to local address", channelFuture.getCause());
		}
	}
}
