/*
 * Handles the Pair returned by PriorityModifierCallable. It logs each id whose priority change
 * failed, then asks for fresh versions of the ids that succeeded. The priority appears only in the
 * log text, while the service and executor go to the refresh.
 */
package com.syrobex.rwl.workflow.patientrecord;

import DataStructures.Pair;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

final class PriorityCallListener
        extends CallAdapter<Pair> {

    final WorklistPropertyKey priority;
    final WorklistDataService service;
    final Executor executor;

    PriorityCallListener(final WorklistPropertyKey priority,
            final WorklistDataService service, final Executor executor) {
        this.priority = priority;
        this.service = service;
        this.executor = executor;
    }

    @Override
    public void handleSuccess(final Pair result) {
        // The second element maps each failed id to the exception it raised. Each failure is
        // logged with the priority it was meant to get.
        final Map failedItemIds = (Map) result.getSecond();
        for (final Iterator iterator = failedItemIds.keySet().iterator(); iterator.hasNext(); ) {
            final WorkflowItemId itemId = (WorkflowItemId) iterator.next();
            DebugManager.getDefault()
                    .printException("Failed to set the priority to [" + priority + "] for " + itemId,
                            (Throwable) failedItemIds.get(itemId));
        }

        // Only the ids that succeeded are refreshed, using the executor given at construction.
        final Collection succeededItemIds = (Collection) result.getFirst();
        WorklistOrderUtils.retrieveFreshVersion(service, succeededItemIds, executor);
    }
}
