/*
 * Handles the HTTP-proxy stage of a connection. Once connected, optionally over TLS to the proxy,
 * it asks the proxy for a tunnel to localhost on the wavelet proxy port and checks the HTTP reply.
 * On success it removes its own helpers and hands the channel to a WaveletProxyConnectionHandler,
 * which it initialises in place. Failures surface as IOException.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.net.proxy.HttpProxyUtilities;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseDecoder;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;

public class HttpProxyConnectionHandler extends ProxyConnectionHandler {

	public static final String PIPELINE_KEY = "httpProxyConnectionHandler";
	private static final String LOCALHOST = "localhost";
	private static final String HTTP_RESPONSE_DECODER = "httpResponseDecoder";
	private final String mUserAgent;


	public HttpProxyConnectionHandler(ProxyConnectionParameters pcp, ConnectionListener listener) {
		super(pcp, listener, PIPELINE_KEY);
		// Use a generic user agent value
		mUserAgent = "VRS client";
	}

	@Override
	public boolean useSsl() {
		return getProxyConnectionParameters().useSsl();
	}


	@Override
	public void sendConnectRequest(Channel channel) {
		// The decoder sits ahead of this handler so the proxy's reply reaches handleMessage as an
		// HttpResponse instead of raw bytes.
		channel.getPipeline().addBefore(PIPELINE_KEY, HTTP_RESPONSE_DECODER, new HttpResponseDecoder());
		channel.write(ChannelBuffers.wrappedBuffer(
				HttpProxyUtilities.createConnectRequestMessage(LOCALHOST, 
						getProxyConnectionParameters().getWaveletProxyPort(), mUserAgent, true)));
	}

	@Override
	public void handleMessage(Object messageObject, Channel channel) throws IOException {
		checkHttpResponse(messageObject);
		// Only install the VRS handlers if we have a successful connection to the VRS
		if (useSsl()) {
			// The proxy-side TLS handler and the decoder are removed before the swap. Later bytes
			// then pass undecoded to the next handler, and that handler's init can add a handler
			// named ssl again.
			channel.getPipeline().remove("ssl");
		}
		channel.getPipeline().remove(HTTP_RESPONSE_DECODER);

		// Install the actual VRS protocol
		ProxyConnectionHandler newHandler = new WaveletProxyConnectionHandler(
				getProxyConnectionParameters(), getConnectionListener());
		channel.getPipeline().replace(PIPELINE_KEY, "waveletProxyConnectionHandler", newHandler);
		try {
			// The new handler is started by hand because the channel is already connected, so
			// channelConnected will not fire for it.
			newHandler.init(channel);
		} catch (KeyManagementException e) {
			throw new IOException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private void checkHttpResponse(Object messageObject) throws IOException {
		String connectionType = "VRS connection using http proxy";
		HttpResponse httpResponse = (HttpResponse) messageObject;
		// Any status other than 200, for example 407, aborts with the proxy's status text. After
		// that check the headers are copied into a name-to-values map for HttpProxyUtilities to
		// validate.
		if (httpResponse.getStatus().getCode() != HttpResponseStatus.OK.getCode()) {
			throw new IOException(connectionType + ": Proxy reply: " + httpResponse.getStatus().toString());
		}

		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		for (String name: httpResponse.getHeaderNames()) {
			headers.put(name, httpResponse.getHeaders(name));
		}
		HttpProxyUtilities.validateRawCopyHeader(connectionType, headers);

	}

}
