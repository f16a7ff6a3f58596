/*
 * Builds and checks preference keys for stored filters: a filter's key is a fixed prefix plus its
 * name, and names are limited so the whole key fits Preferences.MAX_KEY_LENGTH.
 */
package com.syrobex.lib.desktoputilities.filtering;

import java.util.prefs.Preferences;

public class TableFilterPreferenceUtils {

    public static final String FILTER_KEY_PREFIX = "Filter ";
    public static final String SELECTED_FILTERS_KEY = "Selected Filters";
    public static final String RECENT_FILTERS_KEY = "Recent Filters";
    public static final String LOCKED_FILTERS_KEY = "Locked Filters";

    public static String getFilterKey(final TableFilterDefinition filter) {
        return FILTER_KEY_PREFIX + filter.getName();
    }

    public static boolean isValidFilterKeySuffix(final String filterKeySuffix) {

        // A null suffix counts as length zero and is therefore valid.
        final int length = filterKeySuffix != null ? filterKeySuffix.length() : 0;

        return length <= getMaxFilterKeySuffixLength();
    }

    public static int getMaxFilterKeySuffixLength() {
        // With MAX_KEY_LENGTH of 80 and the 7-character prefix, names may be up to 73 characters.
        return Preferences.MAX_KEY_LENGTH - FILTER_KEY_PREFIX.length();
    }

    public static boolean isFilterKey(final String key) {
        // Key must be non-null.
        return key.startsWith(FILTER_KEY_PREFIX);
    }
}
