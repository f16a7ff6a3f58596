/*
 * Immutable pairing of a list of worklist items with a flag marking the result as degraded, with
 * value equality over both.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.google.common.collect.Lists;

import java.util.List;

public class TranscriptionistQueryResult {
    private final List mWorklistItems;
    private final boolean  mIsDegraded;

    public TranscriptionistQueryResult(List worklistItems, boolean isDegraded) {
        // The items are copied, so later changes to the caller's list do not reach this result.
        mWorklistItems = Lists.newArrayList(worklistItems);
        mIsDegraded = isDegraded;
    }

    /**
     * This returns the internal copy itself, so changes made through it alter this result's
     * equality and hash code.
     */
    public List getItems() {
        return mWorklistItems;
    }

    public boolean isDegraded() {
        return mIsDegraded;
    }

    @Override
    public String toString() {
        return "mIsDegraded: " + mIsDegraded + ", worklist items: " + mWorklistItems;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the same constants Boolean.hashCode uses for true and false.
        result = prime * result + (mIsDegraded ? 1231 : 1237);
        result = prime * result + ((mWorklistItems == null) ? 0 : mWorklistItems.hashCode());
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
        TranscriptionistQueryResult other = (TranscriptionistQueryResult) obj;
        if (mIsDegraded != other.mIsDegraded) {
            return false;
        }
        if (mWorklistItems == null) {
            if (other.mWorklistItems != null) {
                return false;
            }
        } else if (!mWorklistItems.equals(other.mWorklistItems)) {
            return false;
        }
        return true;
    }
}
