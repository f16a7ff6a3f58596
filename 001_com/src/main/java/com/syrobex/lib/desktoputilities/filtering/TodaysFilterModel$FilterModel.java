package com.syrobex.lib.desktoputilities.filtering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Per-filter view state. Every setter notifies the model's change listeners, often more than once
 * per call.
 */
public class TodaysFilterModel$FilterModel {
    private TableFilterDefinition mFilterDefinition;
    private String mOrderCount = "?";
    private boolean mHasStat = false;
    private boolean mIsLocked = false;
    private boolean mIsSelected = false;
    private List mListeners = new ArrayList();
    private final TodaysFilterModel$MultipleSelectionGroup mGroup;

    public TodaysFilterModel$FilterModel(final TableFilterDefinition filterDefinition, final String orderCount,
            final TodaysFilterModel$MultipleSelectionGroup group) {
        mFilterDefinition = filterDefinition;
        mGroup = group;
        setOrderCount(orderCount);
    }

    public TableFilterDefinition getFilterDefinition() {
        return mFilterDefinition;
    }

    public void setFilterDefinition(final TableFilterDefinition filterDefinition) {
        mFilterDefinition = filterDefinition;
        fireModelChanged();
    }

    public String getName() {
        return mFilterDefinition.getName();
    }

    public boolean hasStat() {
        return mHasStat;
    }

    public String getOrderCount() {
        return mOrderCount;
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    public void setSelected(final boolean isSelected) {
        mIsSelected = isSelected;
        fireModelChanged();
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * Locking forces selection. Unlocking deselects only when the group has more than one selected
     * item, so a lone selected filter stays selected.
     */
    public void setLocked(final boolean isLocked) {
        mIsLocked = isLocked;
        if (!isSelected() && isLocked) {
            setSelected(true);
        }
        if (!isLocked && mGroup.getSelectedItemCount() > 1) {
            setSelected(false);
        }
        fireModelChanged();
    }

    public void setStat(final boolean hasStat) {
        mHasStat = hasStat;
        fireModelChanged();
    }

    public void setOrderCount(final String orderCount) {
        mOrderCount = orderCount;
        fireModelChanged();
    }

    /**
     * Takes over the state of a model that is being replaced. Fields are assigned directly and
     * notification happens through setSelected and the final fire.
     */
    public void copyModelProperties(final TodaysFilterModel$FilterModel otherFilterModel) {
        mFilterDefinition = otherFilterModel.mFilterDefinition;
        mHasStat = otherFilterModel.mHasStat;
        mOrderCount = otherFilterModel.mOrderCount;
        mIsLocked = otherFilterModel.mIsLocked;
        setSelected(otherFilterModel.isSelected());
        fireModelChanged();
    }

    public void addModelListener(final TodaysFilterModel$ModelChangeListener modelListener) {
        mListeners.add(modelListener);
    }

    private void fireModelChanged() {
        for (final Iterator iter = mListeners.iterator(); iter.hasNext();) {
            final TodaysFilterModel$ModelChangeListener listener = (TodaysFilterModel$ModelChangeListener) iter.next();
            listener.modelChanged();
        }
    }

    /**
     * Built from mutable state, so a model's hash changes on select, lock or count. The HashSet in
     * MultipleSelectionGroup may then fail to find it on remove.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mFilterDefinition == null ? 0 : mFilterDefinition.hashCode());
        result = prime * result + (mHasStat ? 1231 : 1237);
        result = prime * result + (mIsLocked ? 1231 : 1237);
        result = prime * result + (mIsSelected ? 1231 : 1237);
        result = prime * result + (mOrderCount == null ? 0 : mOrderCount.hashCode());
        return result;
    }

    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (this.getClass() != obj.getClass())
            return false;
        final TodaysFilterModel$FilterModel other = (TodaysFilterModel$FilterModel) obj;
        if (mFilterDefinition == null) {
            if (other.mFilterDefinition != null)
                return false;
        } else if (!mFilterDefinition.equals(other.mFilterDefinition))
            return false;
        if (mHasStat != other.mHasStat)
            return false;
        if (mIsLocked != other.mIsLocked)
            return false;
        if (mIsSelected != other.mIsSelected)
            return false;
        if (mOrderCount == null) {
            if (other.mOrderCount != null)
                return false;
        } else if (!mOrderCount.equals(other.mOrderCount))
            return false;
        return true;
    }

}
