package com.syrobex.lib.preferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Stores maps and lists of maps in java.util.prefs nodes, in the layout PreferenceNodeUtilities
 * uses: a map is the keys of one node; a list is the count under LIST_SIZE and one child node a
 * map, named by its index.
 */
public final class PreferenceUtilities {

    public static final String LIST_SIZE = PreferenceNodeUtilities.LIST_SIZE;

    private PreferenceUtilities() {
    }

    /**
     * Returns true when the node's version key holds at least the given version, which means the
     * node needs no migration.
     */
    public static boolean isVersionKeyCompatible(Preferences node, int version, String versionKey) {
        return node.getInt(versionKey, Integer.MIN_VALUE) >= version;
    }

    /**
     * Replaces the node's keys and children with the map's entries.
     */
    public static void setMap(Preferences node, Map<String, String> map) throws BackingStoreException {
        removeAllChildren(node);
        node.clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            node.put(entry.getKey(), entry.getValue());
        }
    }

    public static Map<String, String> getMap(Preferences node) throws BackingStoreException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        String[] keys = node.keys();
        for (int i = 0; i < keys.length; i++) {
            String value = node.get(keys[i], null);
            if (value != null) {
                map.put(keys[i], value);
            }
        }
        return map;
    }

    /**
     * Replaces what the node stores with the list of maps.
     */
    public static void setList(Preferences node, List<Map<String, String>> list) throws BackingStoreException {
        removeAllChildren(node);
        node.clear();
        node.putInt(LIST_SIZE, list.size());
        for (int i = 0; i < list.size(); i++) {
            setMap(node.node(Integer.toString(i)), list.get(i));
        }
    }

    /**
     * Returns the stored list of maps; without a LIST_SIZE every child counts.
     */
    public static List<Map<String, String>> getList(Preferences node) throws BackingStoreException {
        int children = node.childrenNames().length;
        int size = Math.min(node.getInt(LIST_SIZE, children), children);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>(size);
        for (int i = 0; i < size; i++) {
            list.add(getMap(node.node(Integer.toString(i))));
        }
        return list;
    }

    private static void removeAllChildren(Preferences node) throws BackingStoreException {
        String[] children = node.childrenNames();
        for (int i = 0; i < children.length; i++) {
            node.node(children[i]).removeNode();
        }
    }
}
