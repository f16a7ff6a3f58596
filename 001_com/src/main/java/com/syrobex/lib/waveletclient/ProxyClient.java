package com.syrobex.lib.waveletclient;

import StringUtilities.StringCheck;

import com.syrobex.lib.j2cprotocol.J2cProtocolConnectException;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.J2cProtocolTimeoutException;
import com.syrobex.lib.j2cprotocol.ProxyReplyMessage;
import com.syrobex.lib.j2cprotocol.ProxyRequestMessage;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.net.WaveletSocket;
import com.syrobex.lib.net.WaveletSocket.WaveletSocketFactory;
import com.syrobex.lib.net.proxy.HttpProxyUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * ProxyClient handles connecting to the destination server possibly via a proxy
 * server.
 */
public class ProxyClient
{
	WaveletConnectionParameters mConnectionParameters;
	private int mReadTimeout = 0;
	private InputStream mInputStream;
	private OutputStream mOutputStream;
	private Socket mSocket = null;

	private static final boolean THROW_EXCEPTION = true;

	/**
	 * @param connectionParameters The settings with which to make the
	 *            connection.
	 */
	public ProxyClient( WaveletConnectionParameters connectionParameters )
	{
		// The parameters are copied so that the proxy type changes made during connect never reach
		// the caller's object.
		mConnectionParameters = new WaveletConnectionParameters( connectionParameters );
		
		// The check reads the caller's object, not the copy, so a blank host is rejected before
		// any connection is tried.
		if ( StringCheck.isStringBlank( connectionParameters.getDestinationHost() ) )
			throw new IllegalArgumentException( "WaveletConnectionParameters must specify destination host." );
	}
	
	/**
	 * Sets the socket read timeout to be used for all connections. 0 sets the
	 * timeout to infinite.
	 */
	public void setReadTimeout( int readTimeout )
	{
		mReadTimeout = readTimeout;
	}

	/**
	 * @return the socket read timeout for this proxy client. 0 means infinite.
	 */
	public int getReadTimeout()
	{
		return mReadTimeout;
	}

	/**
	 * Connect to the wavelet server. If the ProxyType specified in the
	 * parameters is HTTP_PROXY or WAVELET_PROXY, connect to the specified
	 * proxy. If the ProxyType is NO_PROXY, first attempt to connect directly
	 * to the wavelet server and if that fails, change the ProxyType to
	 * WAVELET_PROXY and retry. For indirect connections, attempt to connect to
	 * the specified proxy. In the case of WAVELET_PROXY, should that attempt
	 * fail, fall back to HTTP_PROXY.
	 * 
	 * @throws J2cProtocolException if any protocol, proxy or server error
	 *             occurs.
	 */
	public void connect() throws J2cProtocolException
	{
		if ( mConnectionParameters.useProxy() )
		{
			// Try to connect to the specified proxy
			connectToDestination( THROW_EXCEPTION, createWaveletSocketFactory( mConnectionParameters.getProxyType() ) );
		}
		else
		{
			// Proxy type is NO_PROXY, but if no proxy host has been set, it
			// means we don't want to use a proxy at all. Only try reverting
			// to the wavelet proxy protocol if we think there might be one
			boolean connectSuccess = connectToDestination( StringCheck.isStringEmpty( mConnectionParameters.getProxyHost() ), null );
			// Failure is only returned here when a proxy host is set; with an empty proxy host the
			// direct attempt throws instead, so no proxy fallback is tried.
			if ( !connectSuccess )
			{
				// If we still don't have a connection then try to fall back to
				// using the wavelet proxy protocol

				mConnectionParameters.setProxyType( ProxyType.WAVELET_PROXY );
				DebugManager.getDefault().printTrace( "Direct connection failed, trying " + mConnectionParameters );

				connectToDestination( THROW_EXCEPTION, createWaveletSocketFactory( ProxyType.WAVELET_PROXY ) );
			}
		}

		// Only reached after some connectToDestination call returned true or threw, so mSocket is
		// set here.
		try
		{
			// Get socket streams even if they're going to be
			// needed later
			mInputStream = mSocket.getInputStream();
			mOutputStream = mSocket.getOutputStream();
		}
		catch ( IOException e )
		{
			// The socket is dropped on stream failure so that later close() and getLocalAddress()
			// calls do not use a half-set-up connection.
			closeSocketNoThrow( mSocket );
			mSocket = null;
			throw new J2cProtocolConnectException( "Socket error connecting to wavelet server",
				mConnectionParameters.getDestinationHost(), mConnectionParameters.getDestinationPort(), e );
		}
	}

	/**
	 * Creates a factory that creates sockets connected to the given type of
	 * proxy.
	 */
	private WaveletSocketFactory createWaveletSocketFactory( final ProxyType type )
	{
		// The factory wraps protocol errors in IOException, so connectToDestination reports them
		// as connection errors or timeouts.
		return new WaveletSocketFactory()
		{
			@Override
			public Socket createSocket() throws IOException
			{
				try
				{
					// Regular proxy connection handling
					return connectToProxy( type );
				}
				catch ( J2cProtocolException e )
				{
					// If using a wavelet proxy connection, fall back to the HTTP
					// proxy
					if ( mConnectionParameters.getProxyType() == ProxyType.WAVELET_PROXY )
					{
						try
						{
							return connectToProxy( ProxyType.HTTP_PROXY );
						}
						catch ( J2cProtocolException f )
						{
							// Socket creation can't throw J2cProtocol Exceptions
							throw new IOException( f );
						}
					}

					// Socket creation can't throw J2cProtocol Exceptions
					throw new IOException( e );
				}
			}
		};
	}

	/**
	 * Opens a socket to the destination, through the given socket factory if
	 * one is given.
	 * 
	 * @param throwOnFailure If true, an exception is thrown on failure. If
	 *            false, just return false.
	 * @return true if successful, otherwise false (if throwOnFailure is false.)
	 */
	private boolean connectToDestination( boolean throwOnFailure, WaveletSocketFactory socketFactory ) throws J2cProtocolException
	{
		String host = mConnectionParameters.getDestinationHost();
		int port = mConnectionParameters.getDestinationPort();
		try
		{
			// A null factory means a direct connection to the destination.
			mSocket = WaveletSocket.getSocket( socketFactory, mConnectionParameters.useSsl(), host, port, mConnectionParameters.getTimeout(), mReadTimeout );
			return true;
		}
		catch ( SocketTimeoutException e )
		{
			// A timeout is reported apart from other I/O errors so that callers can tell it from a
			// refused or failed connection.
			if ( throwOnFailure )
			{
				throw new J2cProtocolTimeoutException( host, port, e );
			}

			return false;
		}
		catch ( IOException e )
		{
			if ( throwOnFailure )
			{
				String connectionName;
				if ( mConnectionParameters.useProxy() )
					connectionName = "Error connecting to wavelet server via proxy " + mConnectionParameters.getProxyType().toString();
				else
					connectionName = "Error connecting directly to wavelet server";
				
				throw new J2cProtocolConnectException( connectionName, host, port, e );
			}

			return false;
		}
	}

	private void closeSocketNoThrow( Socket sock )
	{
		if ( sock == null )
			return;

		try
		{
			sock.close();
		}
		catch ( IOException e )
		{
			DebugManager.getDefault().printException( "Ignoring socket close failure", e );
		}
	}

	/**
	 * Connect to the proxy of the given type and make the wavelet proxy
	 * request. Returns null for NO_PROXY.
	 */
	final Socket connectToProxy( ProxyType proxyType ) throws J2cProtocolException
	{
		// The direct path passes a null factory, so NO_PROXY gives a null socket rather than an
		// error.
		if ( proxyType == ProxyType.NO_PROXY )
			return null;

		Socket sock = createProxySocket( proxyType );

		boolean success = false;
		BufferedOutputStream outputStream;
		BufferedInputStream inputStream;

		try
		{
			// If we've got this far, then we've at least managed to
			// connect to the proxy server
			outputStream = new BufferedOutputStream( sock.getOutputStream() );
			inputStream = new BufferedInputStream( sock.getInputStream() );

			doWaveletProxyRequest( outputStream, inputStream );
			// The flag is set only after the proxy accepted the request; any earlier exit closes
			// the socket in the finally block.
			success = true;
			return sock;
		}
		catch ( IOException e )
		{
			throw new J2cProtocolConnectException( "Protocol error with proxy server",
				mConnectionParameters.getProxyHost(), mConnectionParameters.getProxyPort(), e );
		}
		finally
		{
			if ( !success )
			{
				closeSocketNoThrow( sock );
			}
		}
	}

	/**
	 * Create the socket for the given proxy type. If a wavelet proxy socket
	 * cannot be created, fall back to an HTTP proxy socket.
	 */
	private Socket createProxySocket( ProxyType proxyType ) throws J2cProtocolException
	{
		Socket sock = null;

		// A WAVELET_PROXY socket that fails to open falls through to the HTTP branch below with
		// proxyType switched.
		if ( proxyType == ProxyType.WAVELET_PROXY )
		{
			try
			{
				sock = WaveletSocket.getSocket( null, false, mConnectionParameters.getProxyHost(), mConnectionParameters.getWaveletProxyPort(),
					mConnectionParameters.getTimeout(), getReadTimeout() );
			}
			catch ( IOException e )
			{
				DebugManager.getDefault().printTrace(
					proxyType.toString() + " connection failed, trying " + ProxyType.HTTP_PROXY.toString() );
				proxyType = ProxyType.HTTP_PROXY;
			}
		}

		if ( proxyType == ProxyType.HTTP_PROXY )
		{
			try
			{
				// The wavelet proxy port is passed as the target through the HTTP proxy, so both
				// routes reach the same wavelet proxy service.
				sock = HttpProxyUtilities.createSocket( mConnectionParameters.useSsl(),
					mConnectionParameters.getProxyHost(), mConnectionParameters.getHttpProxyPort(),
					mConnectionParameters.getWaveletProxyPort(), mConnectionParameters.getTimeout(),
					getReadTimeout(), "Syrobex Wavelet Client" );
			}
			catch ( SocketTimeoutException e )
			{
				throw new J2cProtocolTimeoutException(
					mConnectionParameters.getProxyHost(),
					mConnectionParameters.getHttpProxyPort(), e );
			}
			catch ( IOException e )
			{
				throw new J2cProtocolConnectException( "Protocol error with proxy server",
					mConnectionParameters.getProxyHost(), mConnectionParameters.getHttpProxyPort(), e );
			}
		}

		// The type actually used is recorded, so getProxyPort() and toString() report the route
		// that succeeded.
		mConnectionParameters.setProxyType( proxyType );

		return sock;
	}

	public void close()
	{
		closeSocketNoThrow( mSocket );
	}

	public String getLocalAddress()
	{
		InetAddress localAddress = mSocket.getLocalAddress();
		// A loopback local address is replaced with the host's address when it can be resolved;
		// otherwise the loopback address is kept.
		if ( localAddress.isLoopbackAddress() )
		{
			try
			{
				localAddress = InetAddress.getLocalHost();
			}
			catch ( UnknownHostException ignore )
			{
			}
		}
		return localAddress.getHostAddress();
	}

	/**
	 * Make proxy request and check reply. Fails if any input/output error or
	 * protocol error occurs, or if the reply says the proxy request was not
	 * accepted.
	 */
	private void doWaveletProxyRequest( OutputStream out, InputStream in ) throws IOException, J2cProtocolException
	{
		makeProxyRequest( out );

		ProxyReplyMessage reply = receiveProxyReply( in );

		// Status 1 means the proxy accepted the request
		if ( reply.getStatus() != 1 )
		{
			throw new J2cProtocolConnectException( "Proxy request rejected: " + reply.getDescription(),
				mConnectionParameters.getDestinationHost(), mConnectionParameters.getDestinationPort(), null );
		}
	}

	/**
	 * Make proxy request.
	 */
	private void makeProxyRequest( OutputStream out ) throws IOException, J2cProtocolException
	{
		DataOutputStream o = new DataOutputStream( out );

		String clientAddress = mConnectionParameters.getClientId();
		if ( clientAddress == null )
		{
			// The request always carries some client ID, never null.
			clientAddress = "Unknown";
		}

		String destinationHost = mConnectionParameters.getDestinationHost();
		int destinationPort = mConnectionParameters.getDestinationPort();

		ProxyRequestMessage message = new ProxyRequestMessage( clientAddress, destinationHost, destinationPort );

		// The message code goes first as a short, and the reply is checked for its matching code.
		o.writeShort( message.getCode() );
		message.write( o );

		o.flush();
	}

	/**
	 * Receive & check wavelet proxy reply. Throws if any input/output error
	 * occurs, or if proxy reply message is corrupt.
	 * 
	 * @param in input stream.
	 * @return wavelet proxy reply message.
	 */
	private ProxyReplyMessage receiveProxyReply( InputStream in ) throws IOException, J2cProtocolException
	{
		DataInputStream input = new DataInputStream( in );

		ProxyReplyMessage message = new ProxyReplyMessage();

		// A wrong code fails at once, before any of the message body is read.
		int code = input.readUnsignedShort();
		if ( code != message.getCode() )
		{
			throw new J2cProtocolConnectException(
				"Protocol error setting up proxy connection: expected proxy reply message (code " + message.getCode() + "), " + "got " + code,
				mConnectionParameters.getProxyHost(), mConnectionParameters.getProxyPort(), null );
		}

		message.read( input );

		return message;
	}

	/**
	 * @return the input stream connected to the wavelet server.
	 */
	public InputStream getInputStream()
	{
		return mInputStream;
	}

	/**
	 * @return the output stream connected to the wavelet server.
	 */
	public OutputStream getOutputStream()
	{
		return mOutputStream;
	}

	/** Get the connection parameters being used by this ProxyClient */	
	public WaveletConnectionParameters getConnectionParameters()
	{
		return mConnectionParameters;
	}
}
