/*
 * Holds a dictation's workflow item ids as an immutable list and answers the dictation queries
 * against that list. The static factories build the list from a plain list, from linked orders
 * (one id per order, made from its accession number and patient id) or from a study id. All of
 * them go through the list factory, which returns NULL_DICTATION for a null or empty list. Since
 * the constructor is private and called only from that factory, every instance has at least one
 * id.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class RadWhereDictationImpl implements RadWhereDictation
{
    private final ImmutableList mItemIds;

    public static RadWhereDictation createRadWhereDictation(List itemIds)
    {
        if (itemIds == null || itemIds.isEmpty()) {
            return RadWhereDictation.NULL_DICTATION;
        } else {
            return new RadWhereDictationImpl(itemIds);
        }
    }

    public static RadWhereDictation createRadWhereDictation(LinkedOrders linkedOrders)
    {
        return createRadWhereDictation(extractAllWorkflowItemIdsOrdered(linkedOrders));
    }

    public static RadWhereDictation createRadWhereDictation(UniversalWorkflowItemId studyItemId)
    {
        return createRadWhereDictation(WorklistOrderUtils.extractAllWorkflowItemIdsAsList(studyItemId));
    }

    private RadWhereDictationImpl(List itemIds)
    {
        // Copies the caller's list so later changes to it do not affect this dictation;
        // ImmutableList.copyOf rejects null elements.
        mItemIds = ImmutableList.copyOf(itemIds);
    }

    @Override
    public ImmutableList getItemIds()
    {
        return mItemIds;
    }

    @Override
    public boolean isMatching(UniversalWorkflowItemId itemId)
    {
        return isMatching(WorklistOrderUtils.extractAllWorkflowItemIdsAsList(itemId));
    }

    @Override
    public boolean isPartiallyMatching(UniversalWorkflowItemId itemId)
    {
        return isPartiallyMatching(WorklistOrderUtils.extractAllWorkflowItemIdsAsList(itemId));
    }

    @Override
    public boolean isPartiallyMatching(RadWhereDictation dictation)
    {
        return isPartiallyMatching(dictation.getItemIds());
    }

    /**
     * True when at least one id is in both collections; an empty argument gives false.
     */
    @Override
    public boolean isPartiallyMatching(Collection orders)
    {
        return CollectionUtils.containsAny(orders, mItemIds);
    }

    @Override
    public boolean contains(WorkflowItemId item)
    {
        return mItemIds.contains(item);
    }

    @Override
    public boolean containsAll(Collection items)
    {
        return mItemIds.containsAll(items);
    }

    /**
     * Compares as multisets: order is ignored, but each id must occur the same number of times, so
     * [A, B] matches [B, A] but not [A, B, B].
     */
    private boolean isMatching(List itemIds)
    {
        return CollectionUtils.isEqualCollection(itemIds, mItemIds);
    }

    /**
     * Order-sensitive comparison used by equals: [A, B] equals [A, B] but not [B, A], which fits
     * the list-based hashCode.
     */
    private boolean isExactlyMatching(List itemIds)
    {
        return Lists.newArrayList(itemIds).equals(Lists.newArrayList(mItemIds));
    }

    @Override
    public String toString()
    {
        return "RadWhereDictationImpl [mItemIds=" + mItemIds + "]";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mItemIds == null) ? 0 : mItemIds.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // The class check above means obj is a RadWhereDictationImpl here, so NULL_DICTATION never
        // equals an instance.
        return isExactlyMatching(((RadWhereDictation)obj).getItemIds());
    }

    /**
     * Builds one id per order from its accession number and patient id, in the iteration order of
     * getAllOrders.
     */
    private static ImmutableList extractAllWorkflowItemIdsOrdered(LinkedOrders linkedOrders)
    {
        List itemIds = Lists.newArrayList();
        for (Iterator iterator = linkedOrders.getAllOrders().iterator(); iterator.hasNext();)
            {
                OrderId order = (OrderId)iterator.next();
                itemIds.add(new WorkflowItemId(order.getAccessionNumber(), order.getPatientId()));
            }

        return ImmutableList.copyOf(itemIds);
    }
}
