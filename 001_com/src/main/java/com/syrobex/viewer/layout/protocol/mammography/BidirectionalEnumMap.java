/*
 * Converts in both directions between keys and values, using a frozen copy of a map and its
 * inverse. A lookup with no entry throws a descriptive conversion exception rather than returning
 * null.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

class BidirectionalEnumMap {

    private final Map forwardMap;
    private final Map reverseMap;
    private final String keyTypeName;
    private final String valueTypeName;

    /* PRE: No two keys have the same values. */
    public BidirectionalEnumMap(Map enumMap, String keyTypeName, String valueTypeName) {
        // Copied before wrapping, so later changes to the caller's map do not reach the lookups.
        this.forwardMap = Collections.unmodifiableMap(new HashMap(enumMap));
        // If two keys share a value, the inverse keeps only one of them, and toKey returns just
        // that one.
        this.reverseMap = Collections.unmodifiableMap(MapUtils.invertMap(forwardMap));
        this.keyTypeName = keyTypeName;
        this.valueTypeName = valueTypeName;
    }

    public Object toValue(Object key) {
        // A key mapped to null is also reported as unknown, because get cannot tell it apart from
        // an absent key.
        Object name = forwardMap.get(key);
        if (name == null) {
            throw new UnmappedKeyException(keyTypeName + " value \"" + key + "\" is not known. It cannot be converted to a " + valueTypeName);
        }
        return name;
    }

    public Object toKey(Object value) {
        Object key = reverseMap.get(value);
        if (key == null) {
            throw new UnmappedValueException(valueTypeName + " value \"" + value + "\" is not known. It cannot be converted to a " + keyTypeName);
        }
        return key;
    }

    public Collection keys() {
        return forwardMap.keySet();
    }
}
