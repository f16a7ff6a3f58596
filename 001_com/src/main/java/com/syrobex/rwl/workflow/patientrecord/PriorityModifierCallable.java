/*
 * Sets one priority code on each given workflow item id through the data service's workflow
 * services, one id after another. It reports which ids succeeded and which failed, and
 * PriorityCallListener consumes that result.
 */
package com.syrobex.rwl.workflow.patientrecord;

import DataStructures.Pair;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

final class PriorityModifierCallable
        implements Callable {

    final ImmutableSet itemIds;
    final WorklistDataService service;
    final WorklistPropertyKey priority;

    PriorityModifierCallable(final ImmutableSet itemIds,
            final WorklistDataService service, final WorklistPropertyKey priority) {
        this.itemIds = itemIds;
        this.service = service;
        this.priority = priority;
    }

    @Override
    public Pair call() {
        final Set succeededItemIds = Sets.newHashSet();
        final Map failedItemIds = Maps.newHashMap();
        for (final Iterator iterator = itemIds.iterator(); iterator.hasNext();) {
            final WorkflowItemId itemId = (WorkflowItemId) iterator.next();
            // A ServiceException for one id is recorded and the loop goes on, so one failure does
            // not stop the others. Any other exception ends call without a result.
            try {
                service.getWorkflowServices().modifyPriority(itemId, priority.getCode());
                succeededItemIds.add(itemId);
            } catch (final ServiceException ex) {
                failedItemIds.put(itemId, ex);
            }
        }
        // The Pair holds the set of ids that succeeded first and the map from each failed id to
        // its ServiceException second. Example: ids A and B with B failing give ({A}, {B: its
        // exception}).
        return new Pair(succeededItemIds, failedItemIds);
    }
}
