package com.syrobex.volumerendering.lib.client;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.lib.waveletclient.ProxyType;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.jboss.netty.bootstrap.ClientBootstrap;

/**
 * Connects directly or through a proxy, falling back from direct to wavelet proxy to HTTP proxy.
 */
public class RemoteVrsProxyClient extends VrsProxyClient {

	public RemoteVrsProxyClient(ProxyConnectionParameters cp, ProxyConnectionListener listener) {
		super(cp, listener);
	}

	@Override
	public void connect(ClientBootstrap clientBootstrap) throws IOException {
		checkExistingChannel();

		//If we use a proxy, attempt to connect over a proxy.
		if (mConnectionParameters.useProxy()) {
			connectUsingProxy(clientBootstrap);
			return;
		}

		//If we don't use a proxy, assume we try a direct connect and fallback to a proxy.
		doDirectConnectWithFallback(clientBootstrap);
		return;
	}

	private void doDirectConnectWithFallback(ClientBootstrap clientBootstrap) throws IOException {
		try {
			connectToAddress(clientBootstrap, getDirectAddress());
			return;
		} catch (IOException e) {
			//Fail fast instead of trying anything else if we have insufficient information 
			//to try proxy server.
			if (StringCheck.isStringEmpty(mConnectionParameters.getProxyHost())) {
				throw new IOException(
					"Cannot connect through proxy, missing proxyHost");
			}

			//Direct connection failed so try again with wavelet proxy connection
			mConnectionParameters.setProxyType(ProxyType.WAVELET_PROXY);
			DebugManager.getDefault().printWarning(
				"Direct connection failed, trying " + mConnectionParameters);
			connectUsingProxy(clientBootstrap);
		}
	}


	private void connectUsingProxy(ClientBootstrap clientBootstrap) throws IOException {
		try {
			connectToAddress(clientBootstrap, getProxyAddress());
		} catch (IOException e) {
			// Only a failed wavelet proxy attempt falls back to HTTP; a failed HTTP attempt is
			// rethrown.
			if (!isWaveletProxyType()) {
				throw e;
			}
			// Wavelet Proxy Connection Failed, try HttpConnection;
			mConnectionParameters.setProxyType(ProxyType.HTTP_PROXY);
			connectToAddress(clientBootstrap, getProxyAddress());
		}
	}

	private boolean isHttpProxy() {
		return mConnectionParameters.getProxyType() == ProxyType.HTTP_PROXY;
	}

	private boolean isWaveletProxyType() {
		return mConnectionParameters.getProxyType() == ProxyType.WAVELET_PROXY;
	}


	private InetSocketAddress getProxyAddress() throws IOException {
		if (isHttpProxy()) {
			return new InetSocketAddress(mConnectionParameters.getProxyHost(), 
				mConnectionParameters.getHttpProxyPort()); 
		}

		if (isWaveletProxyType()) {
			return new InetSocketAddress(mConnectionParameters.getProxyHost(), 
				mConnectionParameters.getProxyPort()); 
		}

		throw new IOException("Unknown proxy type: " + mConnectionParameters.getProxyType());
	}
}
