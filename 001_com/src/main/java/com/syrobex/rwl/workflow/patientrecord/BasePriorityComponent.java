/*
 * Keeps a running map from workflow item id to priority key and reports the highest priority in
 * it. ComboboxController and StatusLabelController call update and then getHighestPropertyKey from
 * setPriority.
 */
package com.syrobex.rwl.workflow.patientrecord;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

class BasePriorityComponent {

    /**
     * Entries are never removed. Each update adds or overwrites only the ids it receives, so ids
     * from earlier calls still count.
     */
    private final Map mItemIdPriorityAssociations = Maps.newHashMap();

    protected void update(final ImmutableMap items) {
        for (final Iterator itr = items.keySet().iterator(); itr.hasNext();) {
            final WorkflowItemId itemId = (WorkflowItemId) itr.next();
            mItemIdPriorityAssociations.put(itemId, items.get(itemId));
        }
    }

    /**
     * Returns null when nothing is stored. Otherwise it sorts the values with SORT_HIGH_FIRST and
     * takes the first one.
     */
    protected WorklistPropertyKey getHighestPropertyKey() {
        final Collection values = mItemIdPriorityAssociations.values();
        return values.isEmpty() ? null : (WorklistPropertyKey) CollectionUtilities.sort(values,
                WorklistPropertyKey.SORT_HIGH_FIRST).get(0);
    }
}
