/*
 * Lets a table read preferences stored in the legacy layout until the generic layout exists, and
 * writes both layouts on each save. Loading picks its source by whether the table's preference
 * node already has a Columns child. Saving is deferred to the Swing event thread and coalesced by
 * a flag. It writes the legacy preferences first, then passes control to the generic save.
 */
package com.syrobex.lib.guiutilities.table.generic;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.EventQueue;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class is intended to be used when various legacy tables want to migrate to the generic tables.
 */
public class GenericAndLegacyPreferenceSupport extends GenericPreferenceSupport {
    final LegacyPreferenceSupport mLegacyPreferencesSupport;
    /**
     * True while a save is queued, so repeated savePreferences calls before the event thread runs
     * queue only one save. This flag is separate from the superclass field of the same name.
     */
    boolean mSaveRequested;

    public GenericAndLegacyPreferenceSupport(GenericTable table, PreferenceNodeInterface preferencesRoot,
            String preferencesBaseKeyName) {
        super(table, preferencesRoot, preferencesBaseKeyName);
        mLegacyPreferencesSupport = new LegacyPreferenceSupport(table, preferencesRoot, preferencesBaseKeyName);
    }


    @Override
    public void loadPreferences(LinkedHashMap defaultWidths, LinkedHashMap defaultSortOrders) {
        if (!isGenericSchemaPresent()) {
            loadLegacyPreferences(defaultWidths, defaultSortOrders);
            return;
        }
        super.loadPreferences(defaultWidths, defaultSortOrders);
    }

    /**
     * Empty legacy results are filled from the caller's defaults, with widths and sort keys
     * handled independently. Unlike the generic load path, this one does not determine locked view
     * indices.
     */
    private void loadLegacyPreferences(LinkedHashMap defaultWidths, LinkedHashMap defaultSortOrders) {
        LinkedHashMap visibleColumns = mLegacyPreferencesSupport.loadVisibleColumns();
        List sortKeys = mLegacyPreferencesSupport.loadColumnSortOrder();
        boolean horizontalScrollbarEnabled = mLegacyPreferencesSupport.loadHorizontalScrollbarEnabled();
        if (visibleColumns.isEmpty()) {
            visibleColumns.putAll(buildColumnPreferences(defaultWidths));
        }
        if (sortKeys.isEmpty()) {
            sortKeys.addAll(buildSortKeys(defaultSortOrders));
        }
        applyPreferences(visibleColumns, sortKeys, horizontalScrollbarEnabled);
    }

    @Override
    public void savePreferences() {
        if (mSaveRequested) {
            return;
        }
        mSaveRequested = true;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    mLegacyPreferencesSupport.savePreferences();
                    // The superclass method queues its own event, so the generic write happens in
                    // a later event, after the legacy write has finished.
                    GenericAndLegacyPreferenceSupport.super.savePreferences();
                } finally {
                    mSaveRequested = false;
                }
            }
        });
    }

}
