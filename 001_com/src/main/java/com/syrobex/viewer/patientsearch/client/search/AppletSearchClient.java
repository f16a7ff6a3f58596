/*
 * Runs study searches as HTTP POSTs to a URL built by the SearchDataSourceWeb session, and turns
 * the line-based reply into a list of StudyRecords with their SeriesRecords attached. A caller
 * sets a request with setRequest and then calls execute. execute builds the query string from the
 * request name, posts the request's type name as the body, and passes the reply reader to
 * parseResults, which sets the inherited error code and message. checkProtocolVersion follows the
 * same connect, post and read path with a fixed action. connect puts the object into a cancelled
 * state, which execute checks once reply headers arrive and again in its exception handler.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SearchDataSourceWeb;
import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.user.SessionException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.patientsearch.lib.SeriesKey;
import com.syrobex.patientsearch.lib.StudyKey;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class AppletSearchClient extends SearchClient
{
	/**
	 * Kept as strings because they are written straight into system properties; 300000 ms is five
	 * minutes.
	 */
	private static final String CONNECT_TIMEOUT_MILLIS = "300000"; // 5 minutes
	private static final String READ_TIMEOUT_MILLIS = "300000"; // 5 minutes

	private static final String QUERY_SEARCH_PROTOCOL_VERSION = "querySearchProtocolVersion";
	private static final String SEARCH_RESULTS_CONTENT_TYPE = "application/x-ims-search-results";

	/**
	 * These JDK networking properties set JVM-wide default timeouts, so changing them affects
	 * every URL connection in the process that has no explicit timeout.
	 */
	private static final String CONNECT_TIMEOUT_PROPERTY = "sun.net.client.defaultConnectTimeout";
	private static final String READ_TIMEOUT_PROPERTY = "sun.net.client.defaultReadTimeout";
	/**
	 * A value of "-1" is treated the same as an absent property, so both cause the five-minute
	 * default to be installed.
	 */
	private static final String UNSET_TIMEOUT_VALUE = "-1";

	/**
	 * Compared exactly against the message text after the "-1" prefix in handleErrorLine; a match
	 * gives error code 3.
	 */
	public static final String CONSTRAIN_QUERY_MESSAGE = "Sorry, you must further constrain your query !";
	private static final String NO_MATCHES_MESSAGE = "No studies matching your criteria were found.";
	/**
	 * Checked the same way as NO_MATCHES_MESSAGE, and also gives error code 2.
	 */
	private static final String NO_MATCHES_MESSAGE_FR = "Aucune \u00c3\u00a9tude correspondant \u00c3\u00a0 vos crit\u00c3\u00a8res n'a \u00c3\u00a9t\u00c3\u00a9 trouv\u00c3\u00a9e.";

	/**
	 * Supplies the server name, title, session ID and search URL used by every request.
	 */
	private SearchDataSourceWeb session;
	private SearchRequest searchAction;
	private boolean cancelled;
	/**
	 * Holds null after any failure or cancellation, and the parsed study list after success.
	 */
	private List results;
	private boolean sessionExpired = false;
	private boolean badSessionId = false;
	/**
	 * Set from the server's error lines. execute clears the first two before each run, but this
	 * class only ever sets restrictedAccess to true.
	 */
	private boolean restrictedAccess = false;

	public AppletSearchClient(SearchDataSourceWeb session)
	{
		this.session = session;
	}

	public boolean isSessionExpired()
	{
		return sessionExpired;
	}

	public boolean isBadSessionId()
	{
		return badSessionId;
	}

	public boolean isRestrictedAccess()
	{
		return restrictedAccess;
	}

	@Override
	public void connect() throws IOException
	{
		// Rather than opening anything, this marks the search as cancelled with code 4 and no
		// results. If it runs while execute is in progress, execute leaves that state in place.
		cancelled = true;
		setErrorCode(4); // cancelled
		results = null;
		setErrorMessage("Cancelled search");
	}

	/**
	 * Overwrites only missing or "-1" values, so timeouts configured elsewhere are kept. It is
	 * called before every connection this class makes.
	 */
	private static void applyTimeoutProperties()
	{
		String connectMillis = System.getProperty(CONNECT_TIMEOUT_PROPERTY);
		if (connectMillis == null || connectMillis.equals(UNSET_TIMEOUT_VALUE))
		{
			DebugUtilities.printTrace("Setting system property " + CONNECT_TIMEOUT_PROPERTY + " to "
					+ CONNECT_TIMEOUT_MILLIS + " (was " + connectMillis + ")");
			System.setProperty(CONNECT_TIMEOUT_PROPERTY, CONNECT_TIMEOUT_MILLIS);
		}
		String readMillis = System.getProperty(READ_TIMEOUT_PROPERTY);
		if (readMillis == null || readMillis.equals(UNSET_TIMEOUT_VALUE))
		{
			DebugUtilities.printTrace("Setting system property " + READ_TIMEOUT_PROPERTY + " to "
					+ READ_TIMEOUT_MILLIS + " (was " + readMillis + ")");
			System.setProperty(READ_TIMEOUT_PROPERTY, READ_TIMEOUT_MILLIS);
		}
	}

	@Override
	protected AppletSearchRequest search(Set studyUids, boolean noExtendSession)
	{
		// Combines the study UIDs, in the set's iteration order, with the session's server name to
		// form the value of a single EQUALS criterion.
		String criteriaValue = StringJoin.arrayJoin(studyUids.toArray(), session.getServerName());

		AppletSearchRequest searchAction = new AppletSearchRequest();
		SearchCriterion criteria = new SearchCriterion(criteriaValue, "EQUALS", "sf0", "comparator0");
		searchAction.addCriteria(criteria);
		// A date selection of -1 is passed so the request is not limited by the date selection.
		searchAction.setDateSelect(-1);
		searchAction.setNoExtendSession(noExtendSession);

		return searchAction;
	}

	/**
	 * Returns true only when the first reply line begins with the supported-version key. Any
	 * exception is reported as connection error code 1 and returns false.
	 */
	public boolean checkProtocolVersion()
	{
		String host = "???";
		HttpURLConnection conn = null;
		try
		{
			applyTimeoutProperties();

			// The action query also carries the user name and session ID, so the body only needs
			// to repeat the action.
			URL url = session.buildSearchUrl(buildActionQuery(QUERY_SEARCH_PROTOCOL_VERSION));
			host = url.getHost();

			conn = openConnection(url);

			// set up post data
			StringBuilder postBuffer = new StringBuilder();
			postBuffer.append("&Action=").append(QUERY_SEARCH_PROTOCOL_VERSION);

			long before = System.currentTimeMillis();
			// Writing the body sends the request. The bytes use the platform default charset.
			conn.getOutputStream().write(postBuffer.toString().getBytes());
			DebugUtilities
					.printTrace(MessageFormat.format(
							"Posting to {0} the following URL: {1}, with Post data: {2}",
							QUERY_SEARCH_PROTOCOL_VERSION, withoutQuery(url), postBuffer));

			logResponseTime(before);

			BufferedReader reader = openReader(conn);

			return isProtocolVersionLine(reader);

		}
		catch (Exception e)
		{
			reportConnectionError(host, e);
		}
		finally
		{
			// Runs on success, failure and early return alike, so the connection is always
			// released.
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return false;
	}

	// The query string carries the session ID, so it is left out of the log.
	private static String withoutQuery(URL url)
	{
		return url.getProtocol() + "://" + url.getAuthority() + url.getPath();
	}

	/**
	 * Exception text longer than 100 characters is cut to its first 97 plus "...". For example, a
	 * 150-character message becomes exactly 100 characters after the host line.
	 */
	private void reportConnectionError(String host, Exception e)
	{
		setErrorCode(1); // connection error
		String exceptionString = e.toString();
		if (exceptionString.length() > 100)
		{
			setErrorMessage("Error connecting to server: " + host + "\n"
					+ exceptionString.substring(0, 97) + "...");
		}
		else
		{

			setErrorMessage("Error connecting to server: " + host + "\n" + exceptionString);
		}
		DebugUtilities.printException("Error in SearchClient: ", e);
	}

	private static BufferedReader openReader(HttpURLConnection conn) throws IOException
	{
		InputStreamReader in = new InputStreamReader(conn.getInputStream());
		BufferedReader reader = new BufferedReader(in);
		return reader;
	}

	/**
	 * Configures a POST that both sends a body and reads a reply, with caching turned off so each
	 * search reaches the server.
	 */
	private static HttpURLConnection openConnection(URL url) throws IOException, ProtocolException
	{
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		return conn;
	}

	@Override
	public void execute()
	{
		String host = "???";
		HttpURLConnection conn = null;
		try
		{
			applyTimeoutProperties();

			// Resets the cancel flag, so a connect call made before execute has no effect. Only a
			// connect call made during this run cancels it.
			cancelled = false;
			sessionExpired = false;
			badSessionId = false;
			// getSearchQuery dereferences the request. Without a prior setRequest, the resulting
			// exception is reported below as a connection error.
			URL url = session.buildSearchUrl(getSearchQuery());
			host = url.getHost();

			conn = openConnection(url);

			// set up post data
			StringBuilder postBuffer = new StringBuilder();
			postBuffer.append(getPostData());

			long before = System.currentTimeMillis();
			conn.getOutputStream().write(postBuffer.toString().getBytes());
			DebugUtilities.printTrace("Posting to appletsearch the following URL: " + withoutQuery(url)
					+ ", with Post data: " + postBuffer);

			String actionName = getSearchActionName();
			// Reading the content type waits for the reply headers. It is the first point at which
			// the server's answer is known.
			String foundContentType = conn.getContentType();
			// Only relatedSeriesSearch requires the dedicated results content type. Every other
			// action accepts whatever content type comes back.
			if ("relatedSeriesSearch".equals(actionName)
					&& !SEARCH_RESULTS_CONTENT_TYPE.equals(foundContentType))
			{
				String error = "Server does not support the relatedSeriesSearch search action.";
				setErrorCode(5); // unknown action
				setErrorMessage(error);
				results = null;
				DebugUtilities
						.printWarning("Search action was ["
								+ actionName
								+ "], expected content type ["
								+ SEARCH_RESULTS_CONTENT_TYPE
								+ "] but got content type ["
								+ foundContentType + "] instead. " + error);
				return;
			}

			// If connect ran while the headers were awaited, its code 4 and null results stand,
			// and the body is not read.
			if (cancelled)
			{
				DebugUtilities.printTrace("Search client cancelled. Aborting search.");
				return;
			}

			logResponseTime(before);

			BufferedReader reader = openReader(conn);

			results = parseResults(reader);

		}
		catch (Exception e)
		{
			// Once the search has been cancelled, an exception does not overwrite the cancellation
			// code and message with a connection error.
			if (cancelled)
			{
				DebugUtilities.printTrace("Search client cancelled. Aborting search.");
			}
			else
			{
				reportConnectionError(host, e);
				results = null;
			}
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private static void logResponseTime(long before)
	{
		long after = System.currentTimeMillis();
		long time = after - before;

		// Replies slower than 5000 ms are logged as warnings, and faster ones as traces.
		long whenToLog = 5000;
		String message = ">> Search input stream received after " + time
				+ " ms. Now parsing data";

		if (time > whenToLog)
		{
			DebugUtilities.printWarning(message);
		}
		else
		{
			DebugUtilities.printTrace(message);
		}
	}

	/**
	 * Reads only the first line; a null or non-matching line means the protocol is not supported.
	 */
	private static boolean isProtocolVersionLine(BufferedReader reader) throws IOException
	{
		String line = reader.readLine();
		if (line == null)
		{
			return false;
		}

		// Only the key is checked; the version value itself is not examined.
		String keyMatch = "supportedSearchProtocolVersion=";
		if (!line.startsWith(keyMatch))
		{
			return false;
		}

		return true;
	}

	/**
	 * The reply is expected in this form: either an error line starting with '-', or an optional
	 * study-key line followed by a series-key line, then study lines. Each study line is followed
	 * by as many series lines as its third '|' field states. For example, "a|b|2|..." must be
	 * followed by exactly two series lines. A successful parse sets code 0, and any failure
	 * returns null.
	 */
	List parseResults(BufferedReader reader) throws IOException
	{
		boolean needHeader = true;
		List headerKeys = StudyKey.STUDY_KEYS_UNVERSIONED;
		List seriesHeaderKeys = SeriesKey.SERIES_KEYS_UNVERSIONED;
		String current;
		int numberOfSeries;
		List newResults = new ArrayList();
		StudyRecord currentStudy = null;

		while ((current = reader.readLine()) != null)
		{
			// a first line starting with '-' reports an error

			if (needHeader)
			{

				needHeader = false;
				// Only the very first line can be an error line, because needHeader is cleared
				// before this check.
				if (current.startsWith("-"))
				{
					handleErrorLine(current);
					return null;
				}
				else
				{
					List newHeaderKeys = StudyKey.parseKeys(current);
					// An empty key list means the first line is not a header, so it is parsed
					// below as a study line using the unversioned default keys.
					if (!newHeaderKeys.isEmpty())
					{
						headerKeys = newHeaderKeys;
						String serHeaders = reader.readLine();
						seriesHeaderKeys = SeriesKey.parseKeys(serHeaders);
						// An empty series-key list throws an IOException, which execute reports as
						// a connection error.
						if (seriesHeaderKeys.isEmpty())
						{
							throw new IOException("Unable to parse series keys from [" + serHeaders
									+ "]");
						}
						// Skips the study-parsing step so that the header line is not treated as a
						// study.
						continue;
					}
					// else fall through and parse the line as a study line
					// using the default keys
				}
			}

			// Not an error so continue on parsing
			numberOfSeries = parseStudyCount(current);
			// Lines that yield a count of zero or less, including -1 from lines with fewer than
			// two fields, are skipped without creating a study.
			if (numberOfSeries > 0)
			{
				currentStudy = new StudyRecord(headerKeys, current);
				newResults.add(currentStudy);

				for (int i = 0; i < numberOfSeries; ++i)
				{
					current = reader.readLine();
					// A reply that ends before all announced series arrive discards every study
					// parsed so far and returns null with code 1.
					if (current == null)
					{
						setErrorCode(1); // connection error
						setErrorMessage("Data consistency error");
						DebugUtilities.printError("Expected " + numberOfSeries
								+ " series for study with UID [" + currentStudy.getAttribute("StuInsUID")
								+ " but only obtained " + i + ".");
						return null;
					}
					currentStudy.addSeries(new SeriesRecord(seriesHeaderKeys, current, currentStudy));
				}
			}
		}

		// Still true only when the reader returned no lines at all.
		if (needHeader)
		{
			setErrorCode(1); // connection error
			setErrorMessage("No data received from server");
			DebugUtilities.printError(getErrorMessage() + " (returning null)");
			return null;
		}

		setErrorCode(0); // success
		return newResults;
	}

	/**
	 * The message is taken from the fourth character onward, skipping the two-character code and
	 * one separator. For example, "-1|Sorry, you must further constrain your query !" yields
	 * CONSTRAIN_QUERY_MESSAGE and code 3.
	 */
	private void handleErrorLine(String current)
	{
		if (current.startsWith("-1"))
		{
			DebugUtilities
					.printTrace("First line starts with -1: Search returned [" + current.substring(3)
							+ "]. Returning null.");
			String errorResult = current.substring(3);
			setErrorMessage(errorResult);

			// The three checks compare the same message text independently, so more than one flag
			// could be set from a single line.
			if (isSessionExpiredError(current))
			{
				sessionExpired = true;
			}
			if (isBadSessionIdError(current))
			{
				badSessionId = true;
			}
			if (isRestrictedAccessError(current))
			{
				restrictedAccess = true;
			}

			int failureCode;
			// The constrain-query text maps to code 3 and either no-match text maps to code 2. Any
			// other "-1" message is treated as a connection error, code 1.
			if (CONSTRAIN_QUERY_MESSAGE.equals(errorResult))
			{
				failureCode = 3; // too many results
			}
			else if (NO_MATCHES_MESSAGE.equals(errorResult)
					|| NO_MATCHES_MESSAGE_FR.equals(errorResult))
			{
				failureCode = 2; // no matches
			}
			else
			{
				failureCode = 1; // connection error
			}
			setErrorCode(failureCode);
		}
		else if (current.startsWith("-2"))
		{
			// this indicates that there are too many records in the result set
			DebugUtilities
					.printTrace("First line starts with -2: Search would have returned too many results. Returning null.");
			setErrorCode(3); // too many results
			setErrorMessage(current.substring(3));
		}
	}

	private boolean isRestrictedAccessError(String current)
	{
		return current.substring(3).equals(
				SearchClient.SearchClientException.FailureType.RESTRICTED_ACCESS.getDescription());
	}

	private boolean isSessionExpiredError(String current)
	{
		return current.substring(3).equals(SessionException.SESSION_EXPIRED.getDescription());
	}

	private boolean isBadSessionIdError(String current)
	{
		return current.substring(3).equals(SessionException.BAD_SESSION_ID.getDescription());
	}

	/**
	 * Returns the third '|'-separated field as an integer; for example, "X|Y|3|Z" gives 3. A line
	 * with fewer than two fields returns -1. A non-numeric third field throws
	 * NumberFormatException, which propagates out of parseResults to execute's handler.
	 */
	private int parseStudyCount(String headerLine)
	{
		StringTokenizer tokens = new StringTokenizer(headerLine, "|");
		if (tokens.countTokens() > 1)
		{
			tokens.nextToken();
			tokens.nextToken();
			return Integer.parseInt(tokens.nextToken());
		}
		return -1;
	}

	/**
	 * The user name and session ID appear only in the query string, which is why withoutQuery
	 * strips the query before logging URLs.
	 */
	private String buildActionQuery(String action)
	{
		StringBuilder buffer = new StringBuilder();
		// user name and session ID are sent only in the query string, not in
		// the POST data.
		buffer.append("?UserName=" + session.getTitle());
		buffer.append("&SID=" + session.getSessionId());
		buffer.append("&Action=" + action);
		return buffer.toString();
	}

	protected String getSearchQuery()
	{
		return buildActionQuery(searchAction.getRequestName());
	}

	/**
	 * The body is exactly the request's type name. For a RelatedSeriesRequest this is
	 * "&seriesUids=..." with an optional teaching-case flag.
	 */
	protected String getPostData()
	{
		StringBuilder postBuffer = new StringBuilder();
		postBuffer.append(searchAction.getTypeName());
		return postBuffer.toString();
	}

	@Override
	public SearchRequest getRequest()
	{
		return searchAction;
	}

	@Override
	public void setRequest(SearchRequest r)
	{
		searchAction = r;
	}

	@Override
	public List getResults()
	{
		return results;
	}

	protected String getSearchActionName()
	{
		return searchAction.getRequestName();
	}
}
