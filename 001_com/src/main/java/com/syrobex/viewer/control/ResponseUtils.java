/*
 * Parses and builds key=value lines and keeps several values per key in a plain Map. A single
 * value is stored bare, and a second value turns the entry into an ArrayList. getValues and
 * countValues read both shapes back.
 */
package com.syrobex.viewer.control;

import StringUtilities.StringCheck;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility methods for parsing and building response lines of the form:
 * 
 * <pre>
 *   &lt;key&gt;=&lt;value&gt;
 *  </pre>
 * 
 * and for holding several values per key in a map.
 */
public class ResponseUtils {
	static final  String KEY_SEPARATOR = "=";

	/**
	 * The key is the run of non-'=' characters before the first '='. The value is everything after
	 * it and must not be empty, so "a=b=c" gives key "a" and value "b=c".
	 */
	private static final Pattern LINE_PATTERN = Pattern.compile("^([^" + KEY_SEPARATOR + "]+)" + KEY_SEPARATOR
			+ "(.+)");

	public static void addLine(Map map, String lineString) throws ProtocolException {
		String[] lineValues = parseLine(lineString);

		addValue(map, lineValues[0], lineValues[1]);
		
	}

	/**
	 * Adding "x", then "y", then "z" under one key stores "x", then [x, y], then [x, y, z].
	 */
	public static void addValue(Map map, String key, String value) {
		Object obj = map.get(key);
		if (obj == null) {
			map.put(key, value);
		}
		else if (obj instanceof List) {
			List list = (List)obj;
			list.add(value);
		}
		else {
			List list = new ArrayList();
			list.add(obj);
			list.add(value);
			map.put(key, list);
		}
	}
	
	/**
	 * Returns Collections.EMPTY_LIST for a missing key and a singleton list for a bare value, and
	 * both are immutable. A stored list is returned as is, so changes to it change the map.
	 */
	public static List getValues(Map map, String key) {
		Object obj = map.get(key);
		if (obj == null) {
			return Collections.EMPTY_LIST;
		}
		
		if (obj instanceof List) {
			return(List)obj;
		}
		
		return Collections.singletonList(obj);
	}
	
	/**
	 * Counts each list element separately, so {a="x", b=[y, z]} gives 3.
	 */
	public static int countValues(Map map) {
		int count = 0;
		for (Iterator iterator = map.values().iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof List) {
				count += ((List)obj).size();
			}
			else {
				count++;
			}
		}
		return count;
		
		
	}

	/**
	 * Blank input returns null instead of throwing. Both parts are trimmed, so "type = response"
	 * yields ["type", "response"].
	 */
	public static String[] parseLine(String lineString) throws ProtocolException {
		if (StringCheck.isStringBlank(lineString)) {
			return null;
		}

		Matcher matcher = LINE_PATTERN.matcher(lineString);
		if (!matcher.matches()) {
			throw new ProtocolException(lineString + "is not formatted as: <key>" + KEY_SEPARATOR + "<value>");
		}

		return new String[] { matcher.group(1).trim(), matcher.group(2).trim() };
	}

	public static String joinKeyValue(String key, String value) {
		return key + KEY_SEPARATOR + value;
	}
}
