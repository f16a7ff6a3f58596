/*
 * Base for clients that open one Netty channel to a destination, directly or through a proxy, and
 * expose the proxy settings to the pipeline factory. Subclasses implement connect, usually calling
 * checkExistingChannel first and then connectToAddress with the proxy or direct address. A
 * successful connect stores the channel and notifies the listener. close shuts the channel down
 * and clears it, which allows a later connect to pass checkExistingChannel.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.lib.waveletclient.ProxyType;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;

/**
 * Connects a client bootstrap to its destination and provides the proxy
 * information to the {@link VolumeRenderingClientPipelineFactory}.
 */
public abstract class VrsProxyClient implements VolumeRenderingClientPipelineFactory.ProxyInfoProvider {
	protected final ProxyConnectionParameters mConnectionParameters;
	private final ProxyConnectionListener mConnectionListener;
	/**
	 * Set only after a connect succeeds and cleared by close; it is null whenever no connection is
	 * open.
	 */
	private Channel mChannel;

    /**
     * Listener that ignores destination events, for callers that need a non-null listener without
     * reacting to connections.
     */
    public static ProxyConnectionListener NULL_LISTENER = getNullProxyConnectionListener();
    protected VrsProxyClient(ProxyConnectionParameters connectionParameters,
            ProxyConnectionListener connectionListener) {
        mConnectionParameters = connectionParameters;
        mConnectionListener = connectionListener;
    }

    abstract void connect(ClientBootstrap bootstrap) throws IOException;

    /**
     * @return the connect parameters
     */
    @Override
    public ProxyConnectionParameters getProxyConnectionParameters() {
        return mConnectionParameters;
    }

    @Override
    public boolean useProxy() {
        return mConnectionParameters.useProxy();
    }

    @Override
    public ProxyType getProxyType() {
        return mConnectionParameters.getProxyType();
    }

    /**
     * This method is responsible for setting the {@link #mChannel} and calling
     * {@link #notifyConnectionListener()}
     */
    protected void connectToAddress(ClientBootstrap bootstrap, InetSocketAddress address) throws IOException {
        ChannelFuture connectFuture = bootstrap.connect(address);
        // The wait is bounded by the configured timeout in milliseconds. On expiry the future is
        // marked failed with an IOException, so the success check below reports the timeout like
        // any other connect failure.
        if (!connectFuture.awaitUninterruptibly(mConnectionParameters.getTimeout())) {
            connectFuture.setFailure(new IOException("Connect timeout for address: " + address));
        }
        if (!connectFuture.isSuccess()) {
            throwIOException(connectFuture);
        }
        mChannel = connectFuture.getChannel();
        notifyConnectionListener();
    }

    /**
     * An IOException cause is rethrown as it is; any other cause is wrapped, so callers only have
     * to handle IOException.
     */
    private void throwIOException(ChannelFuture connectFuture) throws IOException {
        Throwable cause = connectFuture.getCause();
        if (cause instanceof IOException) {
            throw (IOException) cause;
        } else {
            throw new IOException(cause);
        }
    }

    private void notifyConnectionListener() {
        // A null listener is allowed and simply means no one is notified.
        if (mConnectionListener != null) {
            mConnectionListener.destinationReached(mConnectionParameters);
        }
    }

    /**
     * Rejects a second connect while a channel is open, since connectToAddress would otherwise
     * overwrite the stored channel.
     */
    protected void checkExistingChannel() {
        if (mChannel != null) {
            throw new UnsupportedOperationException("The connection is already initialized.");
        }
    }

    protected InetSocketAddress getDirectAddress() {
        return new InetSocketAddress(
            mConnectionParameters.getDestinationHost(), mConnectionParameters.getDestinationPort());
    }

	public void close() {
		if (mChannel == null) {
			return;
		}
		ChannelFuture closeFuture = mChannel.close();
		// Blocks until the close completes, so the channel is fully shut before the field is
		// cleared; calling close again afterwards does nothing.
		closeFuture.awaitUninterruptibly();
		mChannel = null;
	}

    private static ProxyConnectionListener getNullProxyConnectionListener() {
        return new ProxyConnectionListener() {
            @Override
            public void destinationReached(ProxyConnectionParameters connectionParameters) {
                // do nothing
            }
        };
    }
}
