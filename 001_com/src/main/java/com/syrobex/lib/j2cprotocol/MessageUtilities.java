package com.syrobex.lib.j2cprotocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the "key=value" parameter lines that some messages carry.
 */
public final class MessageUtilities {

    private static final String SEPARATOR = "=";

    private MessageUtilities() {
    }

    /** The key/value pairs of the lines; lines without a separator are skipped. */
    public static Map parseParameterMap(List lines) {
        Map result = new LinkedHashMap();
        for (Iterator it = lines.iterator(); it.hasNext();) {
            String line = (String) it.next();
            int index = line.indexOf(SEPARATOR);
            if (index > 0) {
                result.put(line.substring(0, index), line.substring(index + SEPARATOR.length()));
            }
        }
        return result;
    }

    /** One "key=value" line for each entry, in the map's order. */
    public static List formatParameterMap(Map parameters) {
        List result = new ArrayList();
        for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            result.add(entry.getKey() + SEPARATOR + entry.getValue());
        }
        return result;
    }

    /** The value as written by Boolean.toString, or the default when it is missing or neither word. */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    public static int parseInteger(String value) throws J2cProtocolException {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new J2cProtocolException("Invalid integer parameter: " + value, e);
        }
    }
}
