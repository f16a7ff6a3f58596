/*
 * Stand-in for the Jazzy spell checker (com.swabunga.spell), which is not served by Maven Central.
 * Only the members the project calls are here: checking words against word lists, with
 * suggestions by edit distance.
 */
package com.swabunga.spell.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * The spell checker's options, by name. SPELL_THRESHOLD is the largest edit distance (inserted,
 * removed or replaced letters) of a suggestion.
 */
public class Configuration {

    public static final String SPELL_IGNOREUPPERCASE = "SPELL_IGNOREUPPERCASE";

    public static final String SPELL_IGNOREDIGITWORDS = "SPELL_IGNOREDIGITWORDS";

    public static final String SPELL_IGNOREINTERNETADDRESSES = "SPELL_IGNOREINTERNETADDRESS";

    public static final String SPELL_THRESHOLD = "SPELL_THRESHOLD";

    private final Map<String, Object> mValues = new HashMap<String, Object>();

    public Configuration() {
        mValues.put(SPELL_IGNOREUPPERCASE, Boolean.TRUE);
        mValues.put(SPELL_IGNOREDIGITWORDS, Boolean.TRUE);
        mValues.put(SPELL_IGNOREINTERNETADDRESSES, Boolean.TRUE);
        mValues.put(SPELL_THRESHOLD, Integer.valueOf(2));
    }

    /**
     * False for an option that is not set.
     */
    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(mValues.get(key));
    }

    /**
     * 0 for an option that is not set.
     */
    public int getInteger(String key) {
        Object value = mValues.get(key);
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }
}
