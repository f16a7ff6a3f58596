/*
 * Holds a fixed list of predefined link groups and an index from every order in any group to that
 * group's full member list, built once in the constructor. Lookups go through the index, so any
 * order in a group, not just its leader, finds the whole group. When one order appears in several
 * groups the last group in the list wins and a warning is logged. Equality and hashing use both
 * the list and the index derived from it.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.Map;

public class PredefinedLinkedOrders {

    private final ImmutableList<LinkedOrders> mListOfLinkedOrders;
    private final ImmutableMap<WorkflowItemId, ImmutableList<WorkflowItemId>> mPredefinedLinkMap;

    public PredefinedLinkedOrders(ImmutableList<LinkedOrders> listOfLinkedOrders) {
        this.mListOfLinkedOrders = listOfLinkedOrders;
        // The list must not be null, since building the index iterates over it.
        mPredefinedLinkMap = createPredefinedLinkMap(mListOfLinkedOrders);
    }

    public ImmutableList<WorkflowItemId> getLinkedOrdersGroup(WorkflowItemId leadingOrderId) {
        // Returns null when the id belongs to no predefined group.
        return mPredefinedLinkMap.get(leadingOrderId);
    }

    public List<LinkedOrders> getListOfOrderIds() {
        return mListOfLinkedOrders;
    }

    public ImmutableSet<WorkflowItemId> findPredefinedLinkedLeadingOrders(WorklistOrder order) {
        final WorkflowItemId leadingOrderId = WorklistOrderUtils.extractWorfklowItemId(order);
        final List<WorkflowItemId> listOfPredefinedLinks = mPredefinedLinkMap.get(leadingOrderId);

        // An order in no predefined group is treated as a group of its own, so the result is never
        // empty: unknown order X gives {X}.
        return (listOfPredefinedLinks == null)
            ? ImmutableSet.of(leadingOrderId)
            : ImmutableSet.copyOf(listOfPredefinedLinks);
    }

    private static ImmutableMap<WorkflowItemId, ImmutableList<WorkflowItemId>> createPredefinedLinkMap(
            ImmutableList<LinkedOrders> mListOfLinkedOrders2) {

        final Map<WorkflowItemId, ImmutableList<WorkflowItemId>> map = Maps.newHashMap();
        for (LinkedOrders linkedOrders : mListOfLinkedOrders2) {
            final ImmutableList<WorkflowItemId> entries = convert(linkedOrders.getAllOrders());
            for (WorkflowItemId wiid : entries) {

                // A later group overwrites an earlier one for shared members: groups [A, B] then
                // [B, C] map A to [A, B] but B and C to [B, C].
                if (map.containsKey(wiid)) {
                    DebugUtilities.printWarning("Predefined cross linking detected: " + wiid + " is part of two groups: " + map.get(wiid) + " and " + entries + ". Continuing using " + entries);
                }
                map.put(wiid, entries);
            }
        }
        return ImmutableMap.copyOf(map);
    }

    private static ImmutableList<WorkflowItemId> convert(ImmutableList<OrderId> allOrders) {
        final List<WorkflowItemId> result = Lists.newArrayList();
        for (OrderId id : allOrders) {
            // Builds the id from accession number and patient id in the same way as
            // OrderLinkingUtilities.convertToWii, so keys match ids extracted elsewhere.
            result.add(new WorkflowItemId(id.getAccessionNumber(), id.getPatientId()));
        }
        return ImmutableList.copyOf(result);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mListOfLinkedOrders == null) ? 0 : mListOfLinkedOrders.hashCode());
        result = prime * result + ((mPredefinedLinkMap == null) ? 0 : mPredefinedLinkMap.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PredefinedLinkedOrders other = (PredefinedLinkedOrders) obj;
        if (mListOfLinkedOrders == null) {
            if (other.mListOfLinkedOrders != null) {
                return false;
            }
        } else if (!mListOfLinkedOrders.equals(other.mListOfLinkedOrders)) {
            return false;
        }
        if (mPredefinedLinkMap == null) {
            if (other.mPredefinedLinkMap != null) {
                return false;
            }
        } else if (!mPredefinedLinkMap.equals(other.mPredefinedLinkMap)) {
            return false;
        }
        return true;
    }
}
