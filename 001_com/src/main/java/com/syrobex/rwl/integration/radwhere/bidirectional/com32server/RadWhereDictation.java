/*
 * Describes a dictation as a group of workflow item ids and how to compare it with a study's ids,
 * with another dictation or with a collection of ids: exact match, overlap (partial match) and
 * containment. NULL_DICTATION stands for a dictation with no ids.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;

import java.util.Collection;

public interface RadWhereDictation
{
    /**
     * Shared empty dictation. Every query returns false, including containsAll of an empty
     * collection, and getItemIds returns an empty list.
     */
    static final RadWhereDictation NULL_DICTATION = new RadWhereDictation()
    {
        @Override
        public boolean isMatching(UniversalWorkflowItemId itemId)
        {
            return false;
        }

        @Override
        public boolean isPartiallyMatching(UniversalWorkflowItemId itemId)
        {
            return false;
        }

        @Override
        public boolean isPartiallyMatching(RadWhereDictation dictation)
        {
            return false;
        }

        @Override
        public boolean isPartiallyMatching(Collection orders)
        {
            return false;
        }

        @Override
        public boolean contains(WorkflowItemId item)
        {
            return false;
        }

        @Override
        public boolean containsAll(Collection items)
        {
            return false;
        }

        @Override
        public ImmutableList getItemIds()
        {
            return ImmutableList.of();
        }
    };

    public abstract boolean isMatching(UniversalWorkflowItemId itemId);

    boolean isPartiallyMatching(UniversalWorkflowItemId itemId);

    boolean isPartiallyMatching(RadWhereDictation dictation);

    boolean isPartiallyMatching(Collection orders);

    boolean contains(WorkflowItemId item);

    boolean containsAll(Collection items);

    ImmutableList getItemIds();
}
