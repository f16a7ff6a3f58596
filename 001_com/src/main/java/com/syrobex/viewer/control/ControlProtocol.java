/*
 * Writes and reads a line-based control response: a "type=" line, a "lines=" line with a count n,
 * then n body lines. readResponse requires the type to be "response" and parses exactly n
 * key=value lines into a MultiMap, so a key that repeats keeps all of its values.
 */
package com.syrobex.viewer.control;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomscp.DicomServiceNotRunningException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ProtocolException;
import java.util.List;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;

public class ControlProtocol {

	public static final String RESPONSE_TYPE = "response";

	/**
	 * The count comes from l.size(), and each element is printed through its toString, so every
	 * element must print as exactly one line to match the count.
	 */
	protected static void writeResponse(PrintWriter out, MessageSource msgSource, List l) {
		out.println(formatLine(ControlProtocolResponseKey.TYPE_KEY.toString(), msgSource.getMessage()));
		out.println(formatLine(ControlProtocolResponseKey.LINES_KEY.toString(), "" + l.size()));

		for (Object object : l) {
			out.println(object);
		}
	}

	protected static String formatLine(String key, String data) {
		return ResponseUtils.joinKeyValue(key, data);
	}

	/**
	 * An exact, case-sensitive string comparison; any difference throws ProtocolException naming
	 * both values.
	 */
	protected static void expectLine(String expectedLine, String receivedLine) throws ProtocolException {
		if (!expectedLine.equals(receivedLine)) {
			throw new ProtocolException("Expecting: " + expectedLine + " Received: " + receivedLine);
		}
	}

	/**
	 * A malformed body line is rethrown as DicomServiceNotRunningException. An I/O error is logged
	 * and stops the loop, so the lines read so far are still returned.
	 */
	protected static MultiMap readResponse(BufferedReader in) throws ProtocolException, IOException {
		MultiMap response = new MultiHashMap();

		int lines = readLineCount(in);

		for (int i = 0; i < lines; i++) {
			try {
				String[] parsedLine = ResponseUtils.parseLine(in.readLine());
				response.put(parsedLine[0], parsedLine[1]);
			} catch (ProtocolException e) {
				throw new DicomServiceNotRunningException("Unable to parse response.", e);
			} catch (IOException e) {
				DebugManager.getDefault().printException("Error occured while reading the response.", e);
				break;
			}
		}
		return response;
	}

	/**
	 * For the header lines "type=response" and "lines=3" this returns 3. "lines=abc" throws
	 * ProtocolException, and so does a first key other than "type" or a type value other than
	 * "response".
	 */
	private static int readLineCount(BufferedReader in) throws ProtocolException, IOException {
		String line = in.readLine();
		String[] typeValues = ResponseUtils.parseLine(line);
		expectLine(ControlProtocolResponseKey.TYPE_KEY.toString(), typeValues[0]);
		expectLine(RESPONSE_TYPE, typeValues[1]);

		line = in.readLine();
		String[] linesValues = ResponseUtils.parseLine(line);

		expectLine(ControlProtocolResponseKey.LINES_KEY.toString(), linesValues[0]);

		int count = 0;
		try {
			count = Integer.parseInt(linesValues[1]);
		} catch (NumberFormatException nfe) {
			throw new ProtocolException("Was expecting a number but received: " + linesValues[1]);
		}
		return count;
	}
}
