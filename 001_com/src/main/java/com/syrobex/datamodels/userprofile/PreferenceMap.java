package com.syrobex.datamodels.userprofile;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Preferences as key path to string value, the content of profiles and templates.
 */
abstract class PreferenceMap {
    private HashMap<String, String> mPreferences = new HashMap<String, String>();

    PreferenceMap() {
    }

    PreferenceMap(Map preferences) {
        if (preferences != null) {
            mPreferences.putAll(preferences);
        }
    }

    public String get(String key) {
        return mPreferences.get(key);
    }

    public void put(String key, String value) {
        mPreferences.put(key, value);
    }

    /**
     * @return the value the key held, or null if it was absent
     */
    public String removeKey(String key) {
        return mPreferences.remove(key);
    }

    /**
     * @return a sorted copy of the keys, so callers may remove keys while iterating it
     */
    public Set keySet() {
        return new TreeSet<String>(mPreferences.keySet());
    }

    /**
     * @return a copy of the preferences
     */
    public Map getPreferenceMap() {
        return new HashMap<String, String>(mPreferences);
    }
}
