/*
 * Writes a "type=response" line, then a "lines=" line with the total value count, then one
 * key=value line per stored value.
 */
package com.syrobex.viewer.control;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes a response to the PrintWriter as key=value lines, in the format read by ControlProtocol.
 */
public class ResponseWriter {
	private final Map _values;

	public ResponseWriter(Map values) {
		_values = values;
	}

	public final void write(PrintWriter output) {
		output.println(ControlProtocolResponseKey.TYPE_KEY.getKey() + ResponseUtils.KEY_SEPARATOR
				+ ControlProtocol.RESPONSE_TYPE);
		// A null map writes "lines=0" and no body. countValues counts each list element, which
		// matches the one line per value written below.
		int lines = _values == null ? 0 : ResponseUtils.countValues(_values);
		output.println(ControlProtocolResponseKey.LINES_KEY.getKey() + ResponseUtils.KEY_SEPARATOR + lines);
		if (_values == null) {
			return;
		}

		// Lines follow the map's own key iteration order. The cast below assumes every stored
		// value is a String.
		for (Iterator<String> iterator = _values.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			List<String> values = (List<String>)ResponseUtils.getValues(_values, key);
			for (String value : values) {
				output.println(key + ResponseUtils.KEY_SEPARATOR + value);
			}
		}
	}
}
