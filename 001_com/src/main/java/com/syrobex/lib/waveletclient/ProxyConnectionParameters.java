package com.syrobex.lib.waveletclient;

/**
 * Class encapsulating all the connection related parameters that can be set
 * for connecting to the wavelet server using a proxy server.
 */
public class ProxyConnectionParameters
{
	private String mClientId;
	private boolean mUseSsl;
	/**
	 * The proxy host and ports are final; only the proxy type can change after construction.
	 */
	private final String mProxyHost;
	private final int mWaveletProxyPort;
	private final int mHttpProxyPort;
	private ProxyType mProxyType;
	private String mUsername;
	private String mSessionId;
	private String mDestinationHost;
	private int mDestinationPort;
	private int mTimeout;

	/*
	 * Whether the last call to setProxyType() changed the proxy type.
	 */
	private boolean mProxyTypeModified = false;
	
	/**
	 * Ten seconds, in milliseconds.
	 */
	private static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;

	/**
	 * Default constructor that initializes all values and sets the proxy type
	 * to <code>ProxyType.NO_PROXY</code>, which will result in the creation of
	 * a ProxyClient that attempts direct connections.
	 */
	public ProxyConnectionParameters()
	{
		// An empty proxy host together with NO_PROXY makes ProxyClient throw on a failed direct
		// connection instead of trying a wavelet proxy.
		this( null, false, "", 0, 0, ProxyType.NO_PROXY, "", "" );
	}

	/**
	 * Constructor specifying all fields to set in the parameters class.
	 * 
	 * @param clientId The identifying value to use when connecting to the
	 *            wavelet server that is not the client IP address.
	 * @param useSsl Whether or not to use SSL when connecting to the server.
	 * @param proxyHost The host of the proxy server to use. This is ignored if
	 *            directly connecting.
	 * @param waveletProxyPort The port number of the wavelet proxy on the
	 *            proxy server to use when using a Wavelet proxy
	 * @param httpProxyPort The port number for the HTTP proxy on the proxy
	 *            server to use when using an HTTP proxy
	 * @param proxyType The type of proxy to use
	 * @param username The username to use for proxy authentication.
	 * @param sessionId The session ID for the current client.
	 */
	public ProxyConnectionParameters( String clientId, boolean useSsl,
		String proxyHost, int waveletProxyPort, int httpProxyPort,
		ProxyType proxyType, String username, String sessionId )
	{
		mClientId = clientId;
		mUseSsl = useSsl;
		mProxyHost = proxyHost;
		mWaveletProxyPort = waveletProxyPort;
		mHttpProxyPort = httpProxyPort;
		mProxyType = proxyType;
		mUsername = username;
		mSessionId = sessionId;
		// The destination starts empty and must be set before a ProxyClient is built, because its
		// constructor rejects a blank host.
		mDestinationHost = "";
		mDestinationPort = 0;
		mTimeout = DEFAULT_CONNECTION_TIMEOUT;
	}

	/** Copy constructor */
	public ProxyConnectionParameters( ProxyConnectionParameters params )
	{
		mClientId = params.mClientId;
		mUseSsl = params.mUseSsl;
		mProxyHost = params.mProxyHost;
		mWaveletProxyPort = params.mWaveletProxyPort;
		mHttpProxyPort = params.mHttpProxyPort;
		mProxyType = params.mProxyType;
		mUsername = params.mUsername;
		mSessionId = params.mSessionId;
		mDestinationHost = params.mDestinationHost;
		mDestinationPort = params.mDestinationPort;
		mTimeout = params.mTimeout;
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		if ( useProxy() )
		{
			int proxyPort = getProxyPort();
			buf.append( getProxyType().toString() + " via " + getProxyHost() + ":" + proxyPort );
		}
		else
		{
			buf.append( "direct" );
		}

		buf.append( " to " + getDestinationHost() + ":" + getDestinationPort() );

		buf.append( useSsl() ? " (encrypted)" : " (unencrypted)" );

		return buf.toString();
	}

	/**
	 * @param username The username for proxy authentication
	 */
	public void setUsername( String username )
	{
		mUsername = username;
	}

	/**
	 * @param sessionId The session ID value retrieved through the HTTP proxy
	 */
	public void setSessionId( String sessionId )
	{
		mSessionId = sessionId;
	}
	
	/**
	 * @param proxyType The type of proxy to use
	 */
	public void setProxyType( ProxyType proxyType )
	{
		// Setting the same type again clears the flag, so it only ever describes the most recent
		// call.
		mProxyTypeModified = proxyType != mProxyType;
		
		mProxyType = proxyType;
	}

	/**
	 * @return the username for proxy authentication values
	 */
	public String getUsername()
	{
		return mUsername;
	}

	/**
	 * @return The session ID for proxy connections
	 */
	public String getSessionId()
	{
		return mSessionId;
	}

	/**
	 * @return <code>true</code> if connecting to the destination using SSL,
	 *         otherwise <code>false</code>
	 */
	public boolean useSsl()
	{
		return mUseSsl;
	}

	/**
	 * @return <code>true</code> if using a proxy, otherwise <code>false</code>
	 */
	public boolean useProxy()
	{
		return mProxyType != ProxyType.NO_PROXY;
	}

	/**
	 * @return the type of proxy being used
	 */
	public ProxyType getProxyType()
	{
		return mProxyType;
	}

	/**
	 * @return <code>true</code> if the last call to setProxyType() changed
	 * 		   the proxy type, otherwise <code>false</code>
	 */
	public boolean proxyTypeModified()
	{
		return mProxyTypeModified;
	}

	/**
	 * @return The proxy host name
	 */
	public String getProxyHost()
	{
		return mProxyHost;
	}

	/**
	 * @return The port number for the currently used proxy type
	 */
	public int getProxyPort()
	{
		// Every type other than HTTP_PROXY, including NO_PROXY, reports the wavelet proxy port.
		return getProxyType() == ProxyType.HTTP_PROXY ? getHttpProxyPort() : getWaveletProxyPort();
	}

	/**
	 * @return The wavelet proxy port
	 */
	public int getWaveletProxyPort()
	{
		return mWaveletProxyPort;
	}

	/**
	 * @return The HTTP proxy port
	 */
	public int getHttpProxyPort()
	{
		return mHttpProxyPort;
	}

	/**
	 * @return the destination host name
	 */
	public String getDestinationHost()
	{
		return mDestinationHost;
	}

	/**
	 * @param destinationHost Set the destination host name
	 */
	public void setDestinationHost( String destinationHost )
	{
		mDestinationHost = destinationHost;
	}

	/**
	 * @return the destination port number
	 */
	public int getDestinationPort()
	{
		return mDestinationPort;
	}

	/**
	 * @param destinationPort Set the destination port number
	 */
	public void setDestinationPort( int destinationPort )
	{
		mDestinationPort = destinationPort;
	}

	/** Returns the the client ID of the connection as sent to the server */
	public String getClientId()
	{
		return mClientId;
	}

	/**
	 * Sets the client ID to use when connecting to the server. 
	 * 
	 * @param clientId The client ID to set
	 */
	public void setClientId( String clientId )
	{
		mClientId = clientId;
	}

	/**
	 * @return the connection timeout setting, or {@value #DEFAULT_CONNECTION_TIMEOUT}
	 * 			if the timeout has not been modified from the original value
	 */
	public int getTimeout()
	{
		return mTimeout;
	}

	/**
	 * @param timeout Set the timeout value.
	 * timeout is a non-negative number of milliseconds to block during
	 * the handshake phase in socket connections. A timeout of zero is
	 * interpreted as an infinite timeout.
	 */
	public void setTimeout(int timeout)
	{
		mTimeout = timeout;
	}
}
