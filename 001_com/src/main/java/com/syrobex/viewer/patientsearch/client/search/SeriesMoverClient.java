/*
 * Talks to a series-mover servlet over HTTP POST. applyLocations asks the servlet to move offline
 * studies; fetchLocations and parseLocations look up where each series is stored and write the
 * host, offline flag, availability and status onto SeriesRecords. Every request carries '|'-joined
 * UIDs and a URL-encoded identifier built from "IV_" plus the session title. Outcomes are reported
 * through the inherited setStatus and setError methods. filterSeries wraps bare UIDs in
 * placeholder records, passes them to the inherited loadLocations, and reads a PacsSeriesLocation
 * back from each record.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.PacsSeriesLocation;
import MelvaVo.SearchDataSourceWeb;
import MelvaVo.SeriesRecord;
import MelvaVo.StatusValue;
import MelvaVo.StudyRecord;

import StringUtilities.StringEncoder;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.datasource.Availability;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SeriesMoverClient extends SeriesLocationLoader
{
	private static final String IDENTIFIER_PREFIX = "IV";

	private SearchDataSourceWeb session;

	public SeriesMoverClient(SearchDataSourceWeb session)
	{
		this.session = session;
	}

	@Override
	public void applyLocations(List offlineStudies)
	{
		// With no studies nothing is posted and the status is left unchanged.
		if (offlineStudies.isEmpty())
		{
			return;
		}
		DebugUtilities.printTrace("In SeriesMoverClient.getOfflineStudies");
		// Builds one study UID and series UID pair per series, so a study UID is repeated once for
		// each of its series. For example, study S with series A and B sends studyUid=S|S and
		// seriesUid=A|B.
		Vector studyUids = new Vector();
		Vector seriesUids = new Vector();
		for (Iterator i = offlineStudies.iterator(); i.hasNext();)
		{
			StudyRecord stu = (StudyRecord) i.next();
			String studyUid = stu.getStudyUid();
			for (Iterator j = stu.getSeriesMap().keySet().iterator(); j.hasNext();)
			{
				String seriesUid = (String) j.next();
				studyUids.add(studyUid);
				seriesUids.add(seriesUid);
			}
		}

		// set up post data
		StringBuffer postBuffer = new StringBuffer();
		postBuffer.append("&studyUid=");
		postBuffer.append(StringJoin.vectorJoin(studyUids, "|"));
		postBuffer.append("&seriesUid=");
		postBuffer.append(StringJoin.vectorJoin(seriesUids, "|"));
		postBuffer.append("&identifier=" + buildIdentifier());

		try
		{
			URL url = session.buildUrl("?action=moveStudyHere");
			BufferedReader in = postToMover(url, postBuffer.toString());
			DebugUtilities.printTrace("Successfully opened connection.");

			String result = in.readLine();
			if (result == null)
			{
				setError("No data received from server.", "No data received from server.");
				return;
			}

			// On a non-OK reply, the text after the first '|' and all remaining lines form the
			// error. If the line has no '|', indexOf gives -1, and adding 1 keeps the whole line.
			if (!result.startsWith("OK"))
			{
				StringBuffer errorMsg = new StringBuffer();
				errorMsg.append(result.substring(result.indexOf("|") + 1));

				while ((result = in.readLine()) != null)
				{
					errorMsg.append("\n");
					errorMsg.append(result);
				}
				setError("Retrieving offline studies returned an error.",
						"Retrieving offline studies returned an error. Data returned from server:\n"
								+ errorMsg.toString());
				return;
			}

			DebugUtilities.printTrace("SeriesMoverServlet returned 'OK'.");
			// Status 0 is set only after the servlet answers with a line starting with "OK".
			setStatus(0);

		}
		catch (Exception e)
		{
			// Every failure, including connection and I/O errors, is reported as an internal error
			// rather than being thrown.
			setErrorWithException("Internal error: " + e.getMessage(),
					"Exception in SeriesMoverClient.getOfflineStudies", e);
		}
	}

	/**
	 * The map's keys are series UIDs and its values are lists of records. All keys go out in one
	 * request. I/O failures propagate to the caller, while reply errors are reported through
	 * setError and a false return.
	 */
	@Override
	protected boolean fetchLocations(Map map) throws IOException, ProtocolException
	{
		URL url = session.buildUrl("?action=getSeriesLocation&returnIpAddress=true");
		StringBuffer postBuffer = new StringBuffer();
		postBuffer.append("&seriesUid=");
		postBuffer.append(buildSeriesUidList(map));
		postBuffer.append("&identifier=" + buildIdentifier());
		BufferedReader in = postToMover(url, postBuffer.toString());
		DebugUtilities
				.printTrace("Successfully opened connection to seriesMoverServlet. Now parsing location info");

		return parseLocations(map, in);
	}

	/**
	 * For example, a session title "abc" becomes "IV_abc" before URL encoding.
	 */
	private String buildIdentifier()
	{
		return StringEncoder.urlEncode(IDENTIFIER_PREFIX + "_" + session.getTitle(), DebugManager.getDefault());
	}

	/**
	 * Parse the BufferedReader of data from seriesMoverServlet, and apply the locations to the
	 * series records in the map, which is keyed by series UID.
	 * 
	 * @return false if there was an error.
	 */
	boolean parseLocations(Map map, BufferedReader in) throws IOException
	{
		String result;

		DebugUtilities.printTrace("Best locations returned by SeriesMoverServlet:");
		DebugUtilities.printTrace("STATUS|SERIESUID|HOST|ISOFFLINE");

		// Stays true until the first accepted line has been applied, so after the loop it means
		// the reply was empty.
		boolean firstLineRead = true;
		while ((result = in.readLine()) != null)
		{
			// An unrecognised first line is taken as a server error message, the text after its
			// first '|'. An unrecognised later line is reported as a parse error instead. Both
			// stop parsing, but records updated by earlier lines keep their new locations.
			if (firstLineRead && !result.startsWith("OK|") && !result.startsWith("NA|"))
			{
				// The server returns error codes as the first line of the response.
				String errorMessage = result.substring(result.indexOf('|') + 1);
				setError("Getting series locations returned an error: " + errorMessage,
						"SeriesMover servlet returned an error getting series locations: "
								+ errorMessage + ". Aborting parsing.");
				return false;
			}
			if (!result.startsWith("OK|") && !result.startsWith("NA|"))
			{
				setError("Error parsing series location information.", "Unable to parse data '" + result
						+ "'. Aborting parsing.");
				return false;
			}

			applyLocationLine(map, result);

			// At least one line has been read.
			firstLineRead = false;
		}

		if (firstLineRead)
		{
			setError("No data received from server.", "No data received from server. Aborting parsing.");
			return false;
		}

		return true;
	}

	/**
	 * Lines have the form STATUS|SERIESUID|HOST|ISOFFLINE. An unknown series UID records an error
	 * but does not stop the loop in parseLocations, so parsing can still return true.
	 */
	private void applyLocationLine(Map map, String result)
	{
		List tokens = StringSplit.split(result, "|");
		String seriesUid = (String) tokens.get(1);
		List seriesRecords = (List) map.get(seriesUid);
		if (seriesRecords == null)
		{
			setError("Data consistency error", "SeriesMover servlet returned result for series UID ["
					+ seriesUid + "] but SeriesMoverClient does not know " + "about this series. "
					+ "Skipping this series.");
			return;
		}
		DebugUtilities.printTrace(result);

		if (result.startsWith("OK|"))
		{
			String host = (String) tokens.get(2);
			// Boolean.valueOf is true only for "true", in any letter case; any other text counts
			// as online. For example, "OK|1.2.3|pacs1|true" marks the series OFFLINE on host
			// pacs1.
			boolean offline = Boolean.valueOf((String) tokens.get(3)).booleanValue();
			StatusValue sv = (offline ? StatusValue.OFFLINE : StatusValue.ONLINE);
			applyLocation(seriesRecords, host, offline, sv);
		}
		else
		{
			// "NA" lines carry no host, so those records get a null location and the status
			// UNAVAILABLE.
			applyLocation(seriesRecords, null, false, StatusValue.UNAVAILABLE);
		}
	}

	private void applyLocation(List seriesRecords, String host, boolean offline, StatusValue status)
	{
		for (Iterator j = seriesRecords.iterator(); j.hasNext();)
		{
			SeriesRecord record = (SeriesRecord) j.next();
			// ONLINE maps to ONLINE availability, OFFLINE to NEARLINE, and any other status stays
			// UNAVAILABLE.
			Availability availability = AbstractSeries.UNAVAILABLE;
			if (status == StatusValue.ONLINE)
			{
				availability = AbstractSeries.ONLINE;
			} else if (status == StatusValue.OFFLINE) {
				availability = AbstractSeries.NEARLINE;
			}
			// A location object is created only when a host is known. The same host, flag and
			// status are applied to every record that shares the series UID.
			PacsSeriesLocation loc = (host != null ? new PacsSeriesLocation(record.getSerInsUID(), host, availability) : null);
			record.setOffline(offline);
			record.setSeriesLocation(loc);
			record.setStatus(status);
		}
	}

	/**
	 * Joins the keys with '|' and no trailing separator, in the map's iteration order. For
	 * example, keys A and B give "A|B".
	 */
	private String buildSeriesUidList(Map map)
	{
		StringBuffer postBuffer = new StringBuffer();
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext())
		{
			String seriesUid = (String) iter.next();
			postBuffer.append(seriesUid);
			if (iter.hasNext())
			{
				postBuffer.append("|");
			}
		}
		return postBuffer.toString();
	}

	/**
	 * List of series that we want to load. Each item in the list is a String containing a series
	 * UID.
	 */
	@Override
	public List filterSeries(List seriesUids)
	{
		// Builds one placeholder record per requested UID so the location lookup has records to
		// update. A repeated UID replaces its earlier map entry.
		Map seriesRecordsMap = new HashMap();
		// The study and series field values are filler; only the series UID in the first field is
		// used.
		StudyRecord study = StudyRecord.fromString("one|two|three|four|five|"
				+ "six|seven|eight|nine|ten|");

		for (Iterator iter = seriesUids.iterator(); iter.hasNext();)
		{
			String seriesUid = (String) iter.next();
			// placeholder record that only carries the requested series UID
			SeriesRecord record = SeriesRecord.fromString(seriesUid + "|two|three|1918/11/11 11:11|"
					+ "five|six|7|8|", study);
			List records = new ArrayList();
			records.add(record);
			seriesRecordsMap.put(record.getSerInsUID(), records);
		}

		loadLocations(seriesRecordsMap);

		// Status 1 from the inherited loading step means the lookup failed, so no list is
		// returned.
		if (getStatus() == 1)
		{
			return null;
		}

		// Create a list that contains a PacsSeriesLocation for each seriesUid
		List fakeOfflineData = new ArrayList();
		// Produces one entry per input UID, in input order. An entry is null for series the
		// servlet reported as NA.
		for (Iterator iter = seriesUids.iterator(); iter.hasNext();)
		{
			String seriesUid = (String) iter.next();
			List seriesRecords = (List) seriesRecordsMap.get(seriesUid);
			SeriesRecord record = (SeriesRecord) seriesRecords.get(0);
			fakeOfflineData.add(record.getSeriesLocation());
		}

		return fakeOfflineData;
	}

	/**
	 * Logs the full URL and body, then sends the body using the platform default charset. The
	 * returned reader owns the reply stream, and the caller must read from it.
	 */
	private BufferedReader postToMover(URL url, String postData) throws IOException,
			ProtocolException
	{
		DebugUtilities.printTrace("Posting to seriesMoverServlet the following URL: " + url
				+ ", with Post data: " + postData);

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");

		conn.getOutputStream().write(postData.getBytes());
		InputStreamReader in = new InputStreamReader(conn.getInputStream());
		return new BufferedReader(in);
	}
}
