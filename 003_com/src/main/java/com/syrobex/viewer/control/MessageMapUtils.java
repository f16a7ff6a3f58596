package com.syrobex.viewer.control;

import StringUtilities.StringCheck;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageMapUtils {
    static final String MESSAGE_ITEM_SEPARATOR = "=";
    /**
     * The key is everything before the first "=" and the value the rest, so "a=b=c" gives key "a"
     * and value "b=c"; both parts must be non-empty.
     */
    private static final Pattern KEY_VALUE_PATTERN = Pattern.compile("^([^" + MESSAGE_ITEM_SEPARATOR + "]+)"
            + MESSAGE_ITEM_SEPARATOR + "(.+)");

    /**
     * Adds a <code>String</code> in key-value form to the existing message map
     *
     * @param messageMap
     * @param keyAndValueLine
     */
    public static void addToMessage(Map messageMap, String keyAndValueLine) throws ProtocolException {
        // A blank line yields null here, so keyValue[0] throws NullPointerException.
        String[] keyValue = splitKeyValue(keyAndValueLine);
        addToMessage(messageMap, keyValue[0], keyValue[1]);
    }

    /**
     * Adds key value to the existing message map
     *
     * @param messageMap
     * @param key
     * @param value
     */
    public static void addToMessage(Map messageMap, String key, String value) {
        // A single value is stored as a plain String and turned into a List only on the second
        // value for that key.
        final Object body = messageMap.get(key);
        if (body == null)
            messageMap.put(key, value);
        else {
            // The list created below is mutable, so later values for the key are appended in
            // place.
            if (body instanceof List) {
                ((List) body).add(value);
            }
            else {
                final List list = new ArrayList();
                list.add(body);
                list.add(value);
                messageMap.put(key, list);
            }
        }
    }

    /**
     * Returns the full list of messages under the key <code>String</code>
     *
     * @param messageMap
     * @param key
     * @return an empty list or a list of messages
     */
    public static List getMessageBodyList(Map messageMap, String key) {
        final Object body = messageMap.get(key);
        if (body == null)
            return Collections.EMPTY_LIST;
        if (body instanceof List)
            return (List) body;
        return Collections.singletonList(body);
    }

    public static int getTotalMessageCount(Map messageMap) {
        int total = 0;
        Collection messages = messageMap.values();
        for (Iterator i = messages.iterator(); i.hasNext();) {
            final Object next = i.next();
            if (next instanceof List)
                total += ((List) next).size();
            else
                total++;
        }
        return total;
    }

    /**
     * Splits a <code>String</code> in key-value form to an array of key and value.
     *
     * @param keyValueStr
     * @return an array containing in the first index the <code>String</code> key and at the second index the
     *         <code>String</code> value
     */
    public static String[] splitKeyValue(String keyValueStr) throws ProtocolException {
        // Blank input returns null rather than throwing; callers must check for it.
        if (StringCheck.isStringBlank(keyValueStr))
            return null;
        final Matcher matcher = KEY_VALUE_PATTERN.matcher(keyValueStr);

        if (matcher.matches() == false)
            throw new ProtocolException(keyValueStr + "is not formatted as: <key>" + MESSAGE_ITEM_SEPARATOR
                    + "<value>");

        // Both parts are trimmed, so " type = x " gives "type" and "x".
        return new String[] { matcher.group(1).trim(), matcher.group(2).trim() };
    }

    public static String joinKeyValue(String key, String value) {
        return key + MESSAGE_ITEM_SEPARATOR + value;
    }
}
