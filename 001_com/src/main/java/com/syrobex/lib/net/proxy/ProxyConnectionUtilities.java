package com.syrobex.lib.net.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProxyConnectionUtilities
{

	/**
	 * Creates a Socket to the given destination without going through any proxy.
	 *
	 * @param timeout The connect timeout
	 * @param keepAliveTime The read timeout set on the socket
	 */
	public static Socket createSocketToDestinationNoProxy(String destinationHost, int destinationPort, int timeout,
			int keepAliveTime) throws SocketException, IOException
	{
		// Proxy.NO_PROXY makes a direct socket, so whatever default ProxySelector is installed
		// (possibly one set by WebProxyManagementUtilities) is never consulted.
		Socket socketToHost = new Socket(Proxy.NO_PROXY);
		// The read timeout is set before connecting so it already applies to the first read; in
		// java.net a value of 0 means wait forever, for both timeouts.
		socketToHost.setSoTimeout(keepAliveTime);
		socketToHost.connect(new InetSocketAddress(destinationHost, destinationPort), timeout);
		return socketToHost;
	}

	public static SocketReplyResult doHttpConnectRequest(OutputStream outputToProxy, InputStream inputFromProxy,
			String proxyHost, int proxyPort, byte[] httpProxyMessageData) throws IOException
	{
		// Write the http proxy command to connect to our destination host.
		outputToProxy.write(httpProxyMessageData);
		// Flush before blocking on the reply, or a buffered request may never reach the proxy.
		outputToProxy.flush();

		// Read the response
		SocketReplyResult result = parseReply(inputFromProxy, "Unable to open proxy through ["+proxyHost+":"+proxyPort+"]");

		return result;
	}

	private static SocketReplyResult parseReply(InputStream inputFromProxy, String errorPrefix)
			throws IOException
	{
		// Parse the reply
		String statusLine = readHttpResponseLine(inputFromProxy, errorPrefix);
		Map headerMap = parseMessageHeaders(inputFromProxy, errorPrefix);

		SocketReplyResult result = new SocketReplyResult(statusLine, headerMap);

		return result;
	}

	/**
	 * Loads the message headers into a Map&lt;String, List&lt;String&gt;&gt;
	 *
	 * @param inputFromProxy The stream read from the proxy
	 * @param errorPrefix Prefix of all error messages
	 * @return The headers currently queue to be read from the proxy
	 */
	private static Map parseMessageHeaders(InputStream inputFromProxy, String errorPrefix) throws IOException
	{
		Map headerMap = new HashMap();

		// Read headers
		while(true)
		{
			// Read a line, stopping at the first empty line
			String line = readHttpResponseLine(inputFromProxy, errorPrefix);
			// A bare "\r\n" also ends the headers because readHttpResponseLine strips the \r.
			if (line.isEmpty())
			{
				break;
			}

			// Split header into name and value
			String[] header = parseHttpHeader(line);

			// Map the header
			if (headerMap.containsKey(header[0]))
			{
				// Get the list
				List headerValueList = (List)headerMap.get(header[0]);
				headerValueList.add(header[1]);
			}
			else
			{
				// Make the list
				List headerValueList = new ArrayList();
				headerValueList.add(header[1]);
				headerMap.put(header[0], headerValueList);
			}
		}

		return headerMap;
	}

	/**
	 * Reads from the stream until encountering \n.
	 * Consumes the \r if there is one; i.e. reading the line "Foo\r\n" will result in the String
	 * "Foo".
	 *
	 * @param stream The stream read from the proxy
	 * @param errorPrefix A prefix to prepend to any exception messages
	 * @return The line that was read from the proxy
	 *
	 * @throws IOException If the stream terminates
	 */
	private static String readHttpResponseLine(InputStream stream, String errorPrefix) throws IOException
	{
		StringBuffer result = new StringBuffer();

		boolean done = false;
		while(!done)
		{
			// Reading one byte at a time consumes nothing past the blank line, so after parseReply
			// the stream sits exactly at the first tunnelled byte.
			int character = stream.read();
			if(character < 0)
			{
				// EOF throws even when part of a line was already read.
				throw new IOException(errorPrefix + ": Unexpected EOF from proxy");
			}
			else if(character == '\n')
			{
				// End of line reached
				done = true;
			}
			else
			{
				// Character read
				result.append((char)character);
			}
		}

		// Discard the \r, if it's there
		int length = result.length();
		// Only one trailing \r is dropped; a \r elsewhere in the line is kept.
		if(length > 0 && result.charAt(length-1) == '\r')
		{
			result.deleteCharAt(length-1);
		}

		return result.toString();
	}

	/**
	 * Split raw HTTP header into name and value
	 *
	 * @param header The read header line
	 * @return A string array, with [0] = The header's name, [1] = The header's value
	 */
	private static String[] parseHttpHeader(String header) throws IOException
	{
		// Splits at the first colon, so "Host: a:80" gives name "Host" and value "a:80".
		int colon = header.indexOf(":");
		if(colon < 0)
		{
			throw new IOException("Invalid HTTP header: " + header);
		}
		String name = header.substring(0, colon).trim();
		String value = header.substring(colon+1).trim();

		return new String[] { name, value };
	}

	public static class SocketReplyResult
	{
		private final String mStatusLine;
		private final Map mHeaders;

		public SocketReplyResult(String statusLine, Map headers)
		{
			mStatusLine = statusLine;
			mHeaders = headers;
		}

		public String getStatusLine()
		{
			return mStatusLine;
		}

		public Map getHeaders()
		{
			return mHeaders;
		}

	}

}
