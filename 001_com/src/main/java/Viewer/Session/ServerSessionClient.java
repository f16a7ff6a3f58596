/*
 * Tells the server's XmlDataServlet to extend or kill a user's session. Each event resolves the
 * servlet URL against the connection's base URL, builds a form query with action, username,
 * session id and this client's id, and POSTs it. The first line of the reply decides success, and
 * any failure reaches the caller as an IOException.
 */
package Viewer.Session;

import ObdaTra.UriBuilder;

import MelvaVo.ConnectionParams;

import com.syrobex.lib.logging.DebugManager;

import Viewer.Util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ServerSessionClient
implements ServerSessionControl
{
	private static final String SERVLET_PATH = "/XmlDataServlet/XmlDataServlet.Execute";
	private static final int TIMEOUT_MS = 5000;
	private static final String ACTION_PARAM = "action";
	private static final String USERNAME_PARAM = "username";
	private static final String SID_PARAM = "SID";
	private static final String CLIENT_ID_PARAM = "clientId";
	private static final String EXTEND_ACTION = "extendSession";
	private static final String KILL_ACTION = "killSession";
	/**
	 * Sent as the clientId parameter with every request this instance makes.
	 */
	private final String clientId;

	public ServerSessionClient(String clientId)
	{
		this.clientId = clientId;
	}

	@Override
	public void onSessionOpened(ConnectionParams params)
	throws IOException
	{
		DebugManager.getDefault().printTrace("Extending server session: " + params);

		postRequest(buildServletUrl(params.getBaseUrl()), buildQuery(params, "extendSession"));
	}

	@Override
	public void onSessionClosed(ConnectionParams params) throws IOException
	{
		DebugManager.getDefault().printTrace("Killing server session: " + params);

		postRequest(buildServletUrl(params.getBaseUrl()), buildQuery(params, "killSession"));
	}

	private static void postRequest(URL url, String query)
	throws IOException
	{
		// The query carries the session id, so only the URL is logged.
		DebugManager.getDefault().printTrace(
			String.format("Posting to XmlDataServlet: URL=[%s]",
			new Object[]{url.toExternalForm()}));

		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		// Connect and read are each capped at TIMEOUT_MS (5000 ms).
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		// The writer is closed before the response is read, so the full body has been sent when
		// checkResponse asks for the input stream.
		PrintWriter writer = new PrintWriter(connection.getOutputStream());
		writer.print(query);
		writer.flush();
		writer.close();

		checkResponse(connection);
	}

	private static void checkResponse(HttpURLConnection connection) throws IOException
	{
		BufferedReader reader = null;
		try
		{
			// For an HTTP error status getInputStream throws an IOException, so such replies fail
			// before any line is read.
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "ISO-8859-1"));

			String response = reader.readLine();
			if (response == null)
			{
				throw new IOException("XmlDataServlet returned an empty response");
			}
			// Only an exact first line "OK" counts as success; anything else throws after the
			// format check below.
			if (!response.equals("OK"))
			{
				// The pipe is escaped because split takes a regular expression; trailing empty
				// fields are dropped, so "a|b|c" gives three parts but "a|b|" gives two.
				String[] components = response.split("\\|");
				if (components.length != 3)
				{
					// A reply that does not split into three pipe-separated parts is reported as
					// unrecognized; one that does is reported as a refusal.
					throw new IOException("XmlDataServlet returned an unrecognized reply: " + response);
				}

				throw new IOException("XmlDataServlet was unable to handle the request: " + response);
			}

			Log.trace("XmlDataServlet returned ok.");
		}
		finally
		{
			if (reader != null) reader.close();
		}
	}

	private String buildQuery(ConnectionParams params, String action)
	{
		UriBuilder builder = new UriBuilder();
		builder.addParameter("action", action);
		builder.addParameter("username", params.getUsername());
		builder.addParameter("SID", params.getSessionId());
		builder.addParameter("clientId", clientId);
		// The query is built from four parameters: the action name, the session's username and
		// session id, and this client's id.
		return builder.getQuery();
	}

	private static URL buildServletUrl(URL baseUrl)
	{
		try
		{
			return new URL(baseUrl, "/XmlDataServlet/XmlDataServlet.Execute");
		}
		catch (MalformedURLException exc)
		{
			throw new RuntimeException(exc);
		}
	}
}
