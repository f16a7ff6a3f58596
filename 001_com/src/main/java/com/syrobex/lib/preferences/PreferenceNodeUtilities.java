/*
 * Stores lists of string maps, and single lists of strings, in preference nodes. A list of maps
 * goes into numbered child nodes "0", "1" and so on under the given node, with the count kept
 * under LIST_SIZE; getList reads them back through createMapFromNode. A list of strings is packed
 * into one value, joined with '|' and escaped with '\\', and split again on read.
 */
package com.syrobex.lib.preferences;

import StringUtilities.StringCheck;
import StringUtilities.StringEscape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PreferenceNodeUtilities {

    private static final char SEPARATOR_CHAR = '|';
    private static final char ESCAPE_CHAR = '\\';

    public static final String LIST_SIZE = "List Size";

    public static void setList(final PreferenceNodeInterface node, final List<Map<String, String>> list) {
        // Existing children are emptied, not removed. After storing three maps where five were
        // stored before, children "3" and "4" remain as empty nodes, and LIST_SIZE holds 3 so
        // getList stops at "2".
        removeAllChildren(node);

        node.putInt(LIST_SIZE, list.size());

        for (int i = 0; i < list.size(); ++i) {
            final Map map = list.get(i);
            setMap(node.preferenceNodeInterface(i + ""), map);
        }
    }

    public static void setMap(final PreferenceNodeInterface node, final Map<String, String> map) {
        removeAllChildren(node);
        // Preferences.clear removes only this node's keys, which is why children are emptied
        // separately first.
        node.clear();

        for (String key : map.keySet()) {
            // A null default never equals a value, so every entry is written.
            node.put(key, map.get(key), null);
        }
    }
    
    public static List<Map<String, String>> getList(final PreferenceNodeInterface node) {
        String[] childrenNames = node.childrenNames();
        // Bounded by the child count: a stored size of 5 with only 3 children reads 3 maps, and a
        // missing size falls back to the child count.
        int listSize = Math.min(node.getInt(LIST_SIZE, childrenNames.length), childrenNames.length);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>(listSize);

        for (int i = 0; i < listSize; ++i) {
            list.add(createMapFromNode(node.preferenceNodeInterface(i + "")));
        }

        return list;
    }
    
    public static Map<String, String> getMap(final PreferenceNodeInterface node) {
        return createMapFromNode(node);
    }

    private static Map<String, String> createMapFromNode(final PreferenceNodeInterface node) {
        final String[] keys = node.keys();
        // LinkedHashMap keeps the order keys() returned; a key whose value reads as null, for
        // example one removed after keys() ran, is skipped.
        final Map<String, String> map = new LinkedHashMap<String, String>();

        for (int i = 0; i < keys.length; ++i) {
            String value = node.get(keys[i], null);
            if (value != null) {
                map.put(keys[i], value);
            }
        }

        return map;
    }

    private static void removeAllChildren(final PreferenceNodeInterface node) {
        String[] childrenNames = node.childrenNames();

        for (int i = 0; i < childrenNames.length; ++i) {
            node.preferenceNodeInterface(childrenNames[i]).clear();
        }
    }

    /**
     * @deprecated Use #setStringList(PreferenceNodeInterface, String, List, List)
     */
    @Deprecated
    public static void setStringList(final PreferenceNodeInterface node, final String key, final List<String> list) {
        // Reads the currently stored list to serve as the old value, so an unchanged list is not
        // rewritten.
        setStringList(node, key, list, getStringList(node, key));
    }

    public static void setStringList(final PreferenceNodeInterface node, final String key, final List<String> list, List<String> oldList) {
        // Nothing is written when the joined new list equals the joined old list.
        node.put(key, joinStringList(list), joinStringList(oldList));
    }
    
    /**
     * @deprecated Use #getStringList(PreferenceNodeInterface, String, List)
     */
    @Deprecated
    public static List<String> getStringList(final PreferenceNodeInterface node, final String key) {
        return getStringList(node, key, Collections.<String>emptyList());
    }
    
    public static List<String> getStringList(final PreferenceNodeInterface node, final String key, List<String> def) {
        // The default list is joined so it can serve as the string default for get; the result is
        // then split back into a list.
        return splitStringList(node.get(key, joinStringList(def)));
    }

    private static List<String> splitStringList(final String string) {
        // An empty stored string gives an empty immutable list. Otherwise Arrays.asList returns a
        // fixed-size list, so callers must copy it before adding or removing.
        if (StringCheck.isStringEmpty(string)) {
            return Collections.emptyList();
        }
        return Arrays.asList(StringEscape.splitAndUnescapeString(string, SEPARATOR_CHAR, ESCAPE_CHAR));
    }

    public static String joinStringList(final List<String> list) {
        return StringEscape.createEscapedSeparatedString(list.toArray(new String[list.size()]), SEPARATOR_CHAR, ESCAPE_CHAR);
    }
}
