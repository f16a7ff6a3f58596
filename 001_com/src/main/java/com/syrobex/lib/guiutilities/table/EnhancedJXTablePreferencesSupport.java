package com.syrobex.lib.guiutilities.table;

import java.util.LinkedHashMap;

/**
 * This is the public interface that can be used to add preferences saving
 * functionality to a specific instance of EnhancedJXTable.
 * 
 * This is the functionality needs to be rewritten if a different preferences
 * architecture needs to be used.
 * 
 */
public interface EnhancedJXTablePreferencesSupport {

    /**
     * Maps are ordered and give the fallback columns and sort keys used when nothing is stored.
     */
    void loadPreferences(LinkedHashMap visibleColumns, LinkedHashMap sortOrder);

    void savePreferences();
}
