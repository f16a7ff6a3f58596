/*
 * Maps generated external ids back to the work item ids they were made for, so a callback that
 * carries only the external id can find its work item. Entries stay until unregister is called.
 * Every method synchronizes on the instance, so registration, lookup and removal may come from
 * different threads.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Map;

public class MultiModalExternalIdConverter {
    private final Map mDictationsByExternalId = Maps.newHashMap();

    /**
     * Example format: SYROBEX_<mmodalId>_<accession>_<patientId>_<millis>. A null mmodalId
     * throws. The same inputs within one millisecond give the same key, and the later id replaces
     * the earlier.
     */
    public synchronized String register(final String mmodalId, final UniversalWorkflowItemId id) {
        final String externalId =
                "SYROBEX_"
                        + mmodalId.toString()
                        + "_"
                        + id.getAccessionNumber()
                        + "_"
                        + id.getPatientId()
                        + "_"
                        + String.valueOf(System.currentTimeMillis());
        mDictationsByExternalId.put(externalId, id);
        return externalId;
    }

    /**
     * Removing an unknown or already removed id does nothing.
     */
    public synchronized void unregister(final String externalId) {
        mDictationsByExternalId.remove(externalId);
    }

    /**
     * Returns null for an id that was never registered or has been unregistered.
     */
    public synchronized UniversalWorkflowItemId getDictationIdByExternalId(final String externalId) {
        return (UniversalWorkflowItemId) mDictationsByExternalId.get(externalId);
    }
}
