/*
 * Holds the workflow item ids found for each position of a comma-separated accession string, keyed
 * by position. It exposes them as one de-duplicated list, plus a flag telling whether each
 * resolved position got a single id.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.List;

class WorkflowItemIdResolutionResult
{
    private final Multimap mItemIds;
    private final boolean mFullyResolved;

    public WorkflowItemIdResolutionResult(Multimap itemIds)
    {
        mItemIds = ImmutableMultimap.copyOf(itemIds);
        mFullyResolved = determineFullyResolved(itemIds);
    }

    // Fully resolved when every position maps to exactly one item id.
    private static boolean determineFullyResolved(Multimap orders)
    {
        // An empty map counts as unresolved. Otherwise {0→A, 1→B} has 2 keys and 2 entries, so it
        // is true, while {0→A, 0→C, 1→B} has 2 keys and 3 entries, so it is false.
        if (orders.isEmpty()) {
            return false;
        } else {
            return orders.keySet().size() == orders.size();
        }
    }

    public boolean isFullyResolved()
    {
        return mFullyResolved;
    }

    public boolean isEmpty()
    {
        return mItemIds.isEmpty();
    }

    public List flattenResults()
    {
        // Keeps the first occurrence of each id, in the map's iteration order.
        return ImmutableList.copyOf(Sets.newLinkedHashSet(mItemIds.values()));
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append("WorkflowItemIdResolutionResult{mItemIds=").append(mItemIds).append('}').toString();
    }
}
