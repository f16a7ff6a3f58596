/*
 * Base Netty upstream handler for one step of a proxied connection. On connect, init either sends
 * the subclass's request at once, or first inserts a client TLS handler named ssl ahead of this
 * handler and sends the request after a successful handshake. Every received message goes to the
 * subclass's handleMessage. Handshake failures and pipeline exceptions are logged and passed to
 * the ConnectionListener.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.logging.DebugManager;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.ssl.SslHandler;

public abstract class ProxyConnectionHandler  extends SimpleChannelUpstreamHandler {

	private final ProxyConnectionParameters mConnectionParameters;
	final ConnectionListener mConnectionListener;
	private final String mPipelineKey;

	public ProxyConnectionHandler(ProxyConnectionParameters cp,
			ConnectionListener listener, String pipelineKey) {
		mConnectionParameters = cp;
		mConnectionListener = listener;
		mPipelineKey = pipelineKey;
	}

	protected ProxyConnectionParameters getProxyConnectionParameters() { return mConnectionParameters; }

	protected ConnectionListener getConnectionListener() { return mConnectionListener; }

	protected abstract boolean useSsl();

	public abstract void sendConnectRequest(Channel channel) throws IOException;

	public abstract void handleMessage(Object messageObject, Channel channel) throws IOException;

	/**
	 * Package-visible so that a handler swapped into an already connected pipeline can be started
	 * by hand, since channelConnected fires only on connect.
	 */
	void init(Channel channel) throws KeyManagementException, NoSuchAlgorithmException, IOException {
		if (useSsl()) {
			sendConnectRequestAfterSslHandshake(channel.getPipeline());
		} else {
			sendConnectRequest(channel);
		}
	}

	private void sendConnectRequestAfterSslHandshake(final ChannelPipeline pipeline)
	throws KeyManagementException, NoSuchAlgorithmException {
		SSLEngine sslEngine = constructClientSslEngine(
				(InetSocketAddress) pipeline.getChannel().getRemoteAddress());

		SslHandler requestHandler = new SslHandler(sslEngine);
		// Placed before this handler's key, so inbound bytes are decrypted before reaching it and
		// outbound writes are encrypted on the way out.
		pipeline.addBefore(mPipelineKey, "ssl", requestHandler);

		ChannelFuture future = requestHandler.handshake();
		future.addListener(new ChannelFutureListener() {
			public void operationComplete(ChannelFuture future)
			throws Exception {
				// Runs when the handshake completes; a failed handshake never sends the request.
				if (future.isSuccess()) {
					sendConnectRequest(future.getChannel());
				} else {
					DebugManager.getDefault().printException("Failed SSL handshake", future.getCause());
					mConnectionListener.exception(future.getCause());
				}
			}
		});
	}

	private SSLEngine constructClientSslEngine(InetSocketAddress remoteAddress) throws NoSuchAlgorithmException, KeyManagementException {
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Null arguments make JSSE use its default key managers, trust managers and random source,
		// so the server's certificate must be accepted by the default trust store.
		sslContext.init(null, null, null);
		// Host and port give the engine the peer identity that the endpoint identification below
		// checks. getHostString avoids a reverse lookup.
		SSLEngine sslEngine = sslContext.createSSLEngine(remoteAddress.getHostString(), remoteAddress.getPort());
		sslEngine.setEnabledCipherSuites(sslEngine.getEnabledCipherSuites());
		sslEngine.setUseClientMode(true);
		// The peer's certificate must name the host connected to.
		SSLParameters sslParameters = sslEngine.getSSLParameters();
		sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
		sslEngine.setSSLParameters(sslParameters);
		return sslEngine;
	}

	@Override
	public void channelConnected(ChannelHandlerContext channelHandlerContext, ChannelStateEvent e)
			throws Exception {
	    init(channelHandlerContext.getChannel());
	}

	@Override
	public void messageReceived(ChannelHandlerContext channelHandlerContext, MessageEvent e)
			throws Exception {
		handleMessage(e.getMessage(), channelHandlerContext.getChannel());
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext channelHandlerContext, ExceptionEvent e)
			throws Exception {
	    // Exceptions thrown by handleMessage, such as a rejected proxy reply, reach the listener
	    // through this method.
	    DebugManager.getDefault().printException("Exception during ConnectionRequest", e.getCause());
	    mConnectionListener.exception(e.getCause());
	}

}
