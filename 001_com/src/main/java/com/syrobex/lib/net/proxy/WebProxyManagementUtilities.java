package com.syrobex.lib.net.proxy;

import com.btr.proxy.search.ProxySearch;
import com.btr.proxy.search.ProxySearch.Strategy;
import com.btr.proxy.util.Logger;
import com.btr.proxy.util.Logger.LogBackEnd;
import com.btr.proxy.util.Logger.LogLevel;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides utilities for detection and use of a web proxy server.
 */
public class WebProxyManagementUtilities
{
	/**
	 * The proxy selector that was the Java default when this class was loaded.
	 */
	private static final ProxySelector mJavaDefaultSelector = ProxySelector.getDefault();

	/**
	 * Configures a default proxy selector using a list of automatic proxy sources.
	 *
	 * @see com.btr.proxy.search.ProxySearch
	 */
	public static void setupDefaultAutomaticProxySelector()
	{
		// Route proxy-vole logging to DebugUtilities
		Logger.setBackend(new ProxyVoleLogger());

		// ProxySelector.setDefault is JVM-wide and affects every later URL connection.
		ProxySelector.setDefault(getAutomaticProxySelector());
	}

	/**
	 * Configures the Java default proxy selector to the specified web proxy host and port number.
	 */
	public static void setupDefaultManualProxySelector(String hostName, int portNo)
	{
		// The constructor reads the current default before setDefault replaces it, so non-HTTP
		// URIs fall back to the selector that was default before this call. Calling this
		// repeatedly chains selectors.
		ProxySelector.setDefault(new ManualProxySelector(hostName, portNo));
	}

	/**
	 * Gets the first proxy configuration found that will route connections to the given URL.
	 * This method uses the Java default proxy selector {@link java.net.ProxySelector#getDefault()}.
	 *
	 * @return the first proxy found, or {@link Proxy#NO_PROXY} if none was found
	 */
	public static Proxy getFirstDefaultProxy(URL url)
	{
		List<Proxy> proxies = getListOfProxiesFromDefaultSelector(url);

		for (Proxy proxy : proxies)
		{
			DebugUtilities.printTrace("Found web proxy: " + proxy);
		}


		if (proxies.isEmpty())
		{
			return Proxy.NO_PROXY;
		}
		else
		{
			// Order is the selector's own, and only the first entry is used.
			return proxies.get(0);
		}
	}

	/**
	 * @return the proxies the default proxy selector finds for the provided URL; an empty list if there is no
	 * default proxy selector or the URL cannot be converted to a URI.
	 */
	public static List getListOfProxiesFromDefaultSelector(URL url)
	{
		ProxySelector defaultSelector = ProxySelector.getDefault();

		if (defaultSelector == null)
		{
			return Lists.newArrayList();
		}

		URI uriWithHostToVerify;
		try
		{
			uriWithHostToVerify = url.toURI();
		}
		catch (URISyntaxException e)
		{
			DebugUtilities.printWarning("Failed parsing URI with hostname " + url, e);
			return Lists.newArrayList();
		}

		DebugUtilities.printTrace("Looking up list of web proxies for URI '" + uriWithHostToVerify
				+ "' from proxy selector: " + defaultSelector.getClass().getSimpleName());

		return defaultSelector.select(uriWithHostToVerify);
	}

	/**
	 * @return <code>true</code> if there are automatic proxy settings that might route connections to the given web server;
	 * <code>false</code> otherwise.
	 */
	public static boolean areAnyAutomaticProxiesAvailable(URL url)
	{
		try
		{
			setupDefaultAutomaticProxySelector();

			Proxy proxy = getFirstDefaultProxy(url);

			return !Proxy.NO_PROXY.equals(proxy);
		}
		finally
		{
			// Restores the selector captured at class load, not whatever was default before this
			// call, so a manual selector set earlier is replaced. While this method runs, the
			// automatic selector is the JVM-wide default for every thread.
			ProxySelector.setDefault(getJavaDefaultSelector());
		}
	}

	/**
	 * This method will perform the following checks, in this order:
	 * (1) Java System Properties proxy settings
	 *
	 * (2) Operating system default proxy settings
	 *
	 * (3) Unless running headless, default browser settings and Internet Explorer settings
	 *
	 * (4) Environment variables
	 */
	private static ProxySelector getAutomaticProxySelector()
	{
		ProxySearch proxySearch = new ProxySearch();

        proxySearch.addStrategy(Strategy.JAVA); // Checks Java System Properties settings
        proxySearch.addStrategy(Strategy.OS_DEFAULT);
        // Browser and IE lookups are skipped without a display.
        if(!GraphicsEnvironment.isHeadless())
        {
            proxySearch.addStrategy(Strategy.BROWSER);
            proxySearch.addStrategy(Strategy.IE);
        }
        proxySearch.addStrategy(Strategy.ENV_VAR);

		// Wrapped so localhost requests bypass whatever proxy-vole finds.
		return new AutomaticProxySelector(proxySearch.getProxySelector());
	}


	/**
	 * @return returns the Java default proxy selector (as in before applying the ProxySearch selection process)
	 * to check the Java System Properties for proxy settings.
	 */
	public static ProxySelector getJavaDefaultSelector()
	{
		return mJavaDefaultSelector;
	}

	public static class AutomaticProxySelector extends ProxySelector
	{
		private final ProxySelector mMasterSelector;

		public AutomaticProxySelector(ProxySelector masterProxySelector)
		{
			mMasterSelector = masterProxySelector;
		}

		@Override
		public List select(URI uri)
		{
			String uriHost = uri.getHost();

			// Local connections never go through a proxy
			if (uriHost.equalsIgnoreCase("localhost") || uriHost.equalsIgnoreCase("127.0.0.1"))
			{
				ArrayList result = new ArrayList();
				result.add(Proxy.NO_PROXY);
				return result;
			}

			return mMasterSelector.select(uri);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void connectFailed(URI uri, SocketAddress socketAddress, IOException exception)
		{
			mMasterSelector.connectFailed(uri, socketAddress, exception);
		}

	}

	public static class ManualProxySelector extends ProxySelector
	{

		private final ProxySelector mPreviousDefault;

		private InetSocketAddress mSocketAddress;

		ManualProxySelector(String hostName, int portNo)
		{

			mPreviousDefault = ProxySelector.getDefault();

			String dest = hostName;
			if (hostName.startsWith("http://"))
			{
				dest = hostName.substring("http://".length());
			}
			else if (hostName.startsWith("https://"))
			{
				dest = hostName.substring("https://".length());
			}

			InetAddress inetAddr;
			try
			{
				// The host is resolved once, here; later DNS changes are not seen by this
				// selector.
				inetAddr = InetAddress.getByName(dest);
				inetAddr.getHostAddress();
				mSocketAddress = InetSocketAddress.createUnresolved(inetAddr.getHostAddress(), portNo);
			}
			catch (UnknownHostException e)
			{
				DebugUtilities.printException("Unable to resolve the manual proxy host", e);
				mSocketAddress = InetSocketAddress.createUnresolved(dest, portNo);
			}

			DebugUtilities.printTrace("Creating a manual proxy selector for address: ", mSocketAddress);
		}

		@Override
		public List select(URI uri)
		{
			Preconditions.checkArgument(uri != null, "URI can't be null.");

			String scheme = uri.getScheme();
			// Only http and https go to the manual proxy; other schemes defer to the previous
			// default.
			if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
			{
				ArrayList result = new ArrayList();
				result.add(new Proxy(Proxy.Type.HTTP, mSocketAddress));
				return result;
			}

			if (mPreviousDefault != null)
			{
				return mPreviousDefault.select(uri);
			}
			else
			{
				// With no previous default, non-HTTP traffic goes direct.
				ArrayList result = new ArrayList();
				result.add(Proxy.NO_PROXY);
				return result;
			}
		}

		@Override
		public void connectFailed(URI uri, SocketAddress sa, IOException ioe)
		{
			Preconditions.checkArgument(uri != null, "URI can't be null.");
			Preconditions.checkArgument(sa != null, "Socket Address can't be null.");
			Preconditions.checkArgument(ioe != null, "IOExcpetion can't be null.");

			if (mPreviousDefault != null)
			{
				mPreviousDefault.connectFailed(uri, sa, ioe);
			}
		}

	}

	public enum ProxyConnectionType
	{

		UNKNOWN(0), DIRECT(1), AUTOMATIC(2), MANUAL(3);

		private final int mValue;

		private ProxyConnectionType(int value)
		{
			mValue = value;
		}

		public int getValue()
		{
			return mValue;
		}

		private static final Map intToTypeMap = new HashMap();
		static
		{
			for (ProxyConnectionType type : ProxyConnectionType.values())
			{
				intToTypeMap.put(type.mValue, type);
			}
		}

		public static ProxyConnectionType fromInt(int i)
		{
			// Integer.valueOf matches the autoboxed keys from the static block; any value not 0–3
			// yields UNKNOWN.
			ProxyConnectionType type = (ProxyConnectionType)intToTypeMap.get(Integer.valueOf(i));
			if (type == null)
			{
				return UNKNOWN;
			}
			return type;
		}
	}

	static class ProxyVoleLogger implements LogBackEnd
	{

		/**
		 * {@inheritDoc}
		 */
		public boolean isLogginEnabled(LogLevel level)
		{
			// Every level is passed on.
			return true;
		}

		/**
		 * {@inheritDoc}
		 */
		public void log(Class clazz, LogLevel level, String message, Object... arg)
		{
			String msg = "Proxy: " + message;

			switch (level)
			{
			case TRACE:
			case INFO:
				// The message is a MessageFormat pattern, so {0} takes arg[0] and single quotes
				// act as quoting.
				DebugUtilities.printTrace(MessageFormat.format(msg, arg));
				break;
			case WARNING:
				DebugUtilities.printWarning(MessageFormat.format(msg, arg));
				break;
			case ERROR:
				if(arg.length > 0 && arg[0] instanceof Exception)
				{
					// This branch logs the raw message, without the "Proxy: " prefix or
					// formatting.
					DebugUtilities.printException(message, (Exception)arg[0]);
				}
				else
				{
					DebugUtilities.printError(MessageFormat.format(msg, arg));
				}

				break;
			case DEBUG:
			default:
				DebugUtilities.printDebug(MessageFormat.format(msg, arg));
				break;
			}

		}

	}

}
