package com.syrobex.viewer.dicomscp;

import com.syrobex.viewer.control.ControlProtocol;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.MultiMap;

/**
 * Client retrieving the instance count for the studies passed as arguments
 *
 */
public class InstanceCountQuery extends DicomServiceClient {
	
	/**
	 * Splits at the first '=': "1.2.3=42" gives key "1.2.3" and value "42"; the value must not be
	 * empty.
	 */
	private static final Pattern KEY_VALUE_PATTERN = Pattern.compile("^([^=]+)=(.+)");
	
	/**
	 * Matches a PACS key as two non-empty parts around exactly one caret, for example "A^B"; a
	 * second caret makes the whole match fail.
	 */
	private static final Pattern CARET_PATTERN = Pattern.compile("^[^\\^]+\\^[^\\^]+");
	
	InstanceCountQuery(DicomServiceConnection connection) {
		super(connection);
	}
	
	public InstanceCountQuery() {
		super();
	}

	/**
	 * Get the instance count for the studies having the PACS key in pacsKeys.
	 * @return a map of pacs keys with the associated instance count
	 * @throws IllegalArgumentException if one of the PACS key passed as argument has a unsupported format
	 */
	public Map countByPacsKey(Set pacsKeys) throws IOException, ProtocolException, IllegalArgumentException {
		return countInstances(pacsKeys, DicomServiceMessageType.INSTANCE_COUNT_QUERY_BY_PACSKEY);
	}
	
	/**
	 * Get the instance count for the studies having the study instance uids in studyInstanceUids.
	 * @return a map of study instance uids with the associated instance count
	 * @throws IllegalArgumentException if one of the study instance uid passed as argument has a unsupported format
	 */
	public Map countByStudyUid(Set studyInstanceUids) throws IOException, ProtocolException, IllegalArgumentException {
		return countInstances(studyInstanceUids, DicomServiceMessageType.INSTANCE_COUNT_QUERY_BY_STUDYUID);
	}

	/**
	 * Count instances based on keys in the provided set. If the server is not running, every key gets a count of -1.
	 */
	private Map countInstances(Set keys, DicomServiceMessageType messageType) throws IOException, ProtocolException,
			IllegalArgumentException {
		
		// The status check opens its own connection before the query opens another, so the service
		// may stop in between.
		if (!isServerRunning()) {
			// A count of -1 means the service was not reachable or not RUNNING, which differs from
			// a real zero count.
			return buildCountMap(keys, -1);
		}
		
		Map imageCount = parseCountResponse(sendCommand(messageType, buildQueryParams(keys, messageType), true));
		
		// The reply must name exactly the queried keys: a missing or an extra key is a protocol
		// error, and an empty set expects an empty reply.
		if (!imageCount.keySet().equals(keys)) {
			throw new ProtocolException("Response: " + imageCount + " doesn't contains all the keys contained in " + "the query set "
				+ keys);
		}
		
		return imageCount;
	}

	private boolean isServerRunning() {
		boolean serverRunning = false;
		try {
			DicomServiceStatus status = getStatus(getConnection());
			// Only RUNNING counts as running; ABOUT_TO_START, ERROR and UNKNOWN all lead to -1
			// counts.
			serverRunning = (status.getServerStatus() == DicomScpServerStatus.RUNNING);
		} catch (IOException e){
			serverRunning = false;			
		}
		return serverRunning;
	}
	
	/**
	 * Build a count map where each key in keys will be associated with the same count value
	 */
	static Map buildCountMap(Set keys, int count) {
		Map result = new HashMap();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			result.put(iter.next(), count);
		}
		return result;
	}
	
	private static List buildQueryParams(Set keys, DicomServiceMessageType messageType) throws IllegalArgumentException {
		DicomServiceResponseKey keyType = DicomServiceResponseKey.STUDY_INSTANCE_UID_KEY;
		boolean messageTypeUsesPacsKey = (messageType == DicomServiceMessageType.INSTANCE_COUNT_QUERY_BY_PACSKEY);
		if (messageTypeUsesPacsKey) {
			keyType = DicomServiceResponseKey.PACS_KEY;
		}
		List queryParams = new ArrayList();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			// PACS key queries need caret-shaped keys, and study UID queries must not have them,
			// so one bad key rejects the whole set before anything is sent.
			boolean keyMatchesMessageType = (CARET_PATTERN.matcher(key).matches() == messageTypeUsesPacsKey);
			if (!keyMatchesMessageType) {
				throw new IllegalArgumentException("The keys have to be in the right format for " + "a "
					+ (messageTypeUsesPacsKey ? "PACS key" : "study instance UID") + ". Got: " + key);
			}
			queryParams.add(ControlProtocol.formatLine(keyType.toString(), key));
		}
		return queryParams;
	}
	
	/**
	 * Parse the count response. Returns a HashMap the count for each pacs keys queried
	 */
	private static Map parseCountResponse(MultiMap responseMap) throws ProtocolException {
		checkResponseCode(responseMap);
		
		if (!responseMap.containsKey(DicomServiceResponseKey.COUNT_KEY.toString())) {
			throw new ProtocolException("Expected key \"" + DicomServiceResponseKey.COUNT_KEY + "\" not found in response map: "
				+ responseMap);
		}
		
		// Each COUNT_KEY value holds one "key=count" entry; a repeated key keeps the last count.
		List values = (List) responseMap.get(DicomServiceResponseKey.COUNT_KEY.toString());
		
		Map imageCount = new HashMap();
		for (Iterator iter = values.iterator(); iter.hasNext();) {
			String keyValueString = (String) iter.next();
			parseCountEntry(imageCount, keyValueString);
		}
		return imageCount;
	}
	
	private static void parseCountEntry(Map storage, String keyValueString) throws ProtocolException {
		Matcher matcher = KEY_VALUE_PATTERN.matcher(keyValueString);
		if (!matcher.matches()) {
			throw new ProtocolException("Sub key for image count should be in format <KEY>=<IMAGE_COUNT>." + " Got: "
				+ keyValueString);
		}
		try {
			// A count too large for an int also raises NumberFormatException and so becomes a
			// protocol error.
			storage.put(matcher.group(1), new Integer(matcher.group(2)));
		} catch (NumberFormatException nfe) {
			throw new ProtocolException("Unexpected format for image count. Got: " + matcher.group(2));
		}
	}
	
	private static void checkResponseCode(MultiMap responseMap) throws ProtocolException {
		if (!responseMap.containsKey(DicomServiceResponseKey.CODE_KEY.toString())) {
			throw new ProtocolException("Expected key \"" + DicomServiceResponseKey.CODE_KEY + "\" not found in response map: "
				+ responseMap);
		}
		
		String responseCode = getResponseValue(DicomServiceResponseKey.CODE_KEY.toString(), responseMap);
		// Compares against "OK", the constant's name, so any other code rejects the whole
		// response.
		if (!responseCode.equals(DicomServiceStatusCode.OK.toString())) {
			throw new ProtocolException("Returned " + DicomServiceResponseKey.CODE_KEY + " is not " + DicomServiceStatusCode.OK
				+ ". Got " + responseCode);
		}
	}
}
