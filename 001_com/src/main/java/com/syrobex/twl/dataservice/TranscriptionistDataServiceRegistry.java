/*
 * Keeps one shared map from each worklist item to the data service that supplied it. register
 * fills the map from a list, lookup reads it and clear empties it.
 */
package com.syrobex.twl.dataservice;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.AbstractReferenceMap;
import org.apache.commons.collections.map.ReferenceIdentityMap;

/**
 * Maintains a registry of which {@link TranscriptionistDataService} provided the other data for a given
 * {@link TranscriptionistWorklistItem}.
 */
public class TranscriptionistDataServiceRegistry {

    /**
     * Keys are matched by identity, not equals, and held weakly, so an item nobody else references
     * drops out; values are held strongly. The synchronized wrapper lets the static methods run on
     * several threads.
     */
    private final Map mServicesByItem = Collections.synchronizedMap(new ReferenceIdentityMap(AbstractReferenceMap.WEAK, AbstractReferenceMap.HARD, true));

    private static final TranscriptionistDataServiceRegistry mInstance = new TranscriptionistDataServiceRegistry();

    public static void register(TranscriptionistDataService dataService, List items) {
        mInstance.putAll(dataService, items);
    }

    /**
     * Returns null for an item never registered, registered before clear, or already dropped.
     */
    public static TranscriptionistDataService lookup(TranscriptionistWorklistItem item) {
        return mInstance.getDataService(item);
    }

    public static void clear() {
        mInstance.mServicesByItem.clear();
    }

    private void putAll(TranscriptionistDataService dataService, List items) {
        // Every element is cast, so a non-item element throws ClassCastException; re-registering
        // an item replaces its previous service.
        for (Object o : items) {
            TranscriptionistWorklistItem item = (TranscriptionistWorklistItem) o;
            mServicesByItem.put(item, dataService);
        }
    }

    private TranscriptionistDataService getDataService(TranscriptionistWorklistItem item) {
        return (TranscriptionistDataService) mServicesByItem.get(item);
    }
}
