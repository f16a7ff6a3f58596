package com.syrobex.datamodels.worklistcommon.util;

import StringUtilities.StringCheck;

import java.util.Comparator;

public class WorklistPropertyKey implements Comparable<WorklistPropertyKey> {
    /**
     * MAX_VALUE ordering places unknown keys after every configured priority.
     */
    public static final WorklistPropertyKey UNKNOWN_PROPERTY_KEY = new WorklistPropertyKey("UNKNOWN", "UNKNOWN", Integer.MAX_VALUE);
    /**
     * Despite the names, SORT_HIGH_FIRST puts ordering 1 before ordering 3, since lower ordering
     * means higher priority.
     */
    public static final Comparator<WorklistPropertyKey> SORT_HIGH_FIRST = createPropertyOrderComparator(false);
    public static final Comparator<WorklistPropertyKey> SORT_LOW_FIRST = createPropertyOrderComparator(true);

    final String mCode;
    private final String mHumanReadableCode;
    final int mOrdering;

    public WorklistPropertyKey(final String pCode, final String pHumanReadableCode, final int pOrdering) {
        if (pCode == null) {
            throw new NullPointerException("Priority code cannot be null");
        }
        mCode = pCode;
        mHumanReadableCode = pHumanReadableCode;
        mOrdering = pOrdering;
    }

    /**
     * Does not depend on any other values except {@link WorklistPropertyKey#getHumanReadableCode()}.<br/>
     * If {@link WorklistPropertyKey#getHumanReadableCode()} is not maintained sensibly, this could cause problems
     */
    @Override
    public String toString() {
        return mHumanReadableCode;
    }

    public String getCode() {
        return mCode;
    }

    public String getHumanReadableCode() {
        return mHumanReadableCode;
    }

    public int getOrdering() {
        return mOrdering;
    }

    /**
     * Does not depend on any other values except {@link WorklistPropertyKey#mCode}.
     */
    @Override
    public boolean equals(final Object pOther) {
        // Equality and hashing use only the code, so keys with the same code but different text or
        // ordering are equal.
        if (!(pOther instanceof WorklistPropertyKey)) return false;
        final WorklistPropertyKey aOtherPriority = (WorklistPropertyKey) pOther;
        return mCode.equals(aOtherPriority.mCode);
    }

    @Override
    public int hashCode() {
        return mCode.hashCode();
    }

    /**
     * MAINTENANCE WARNING #1: Maintaining code such that mOrdering does not have a logical meaning will cause this to
     * fail relative to priorities
     */
    @Override
    public int compareTo(final WorklistPropertyKey pOther) {
        return SORT_HIGH_FIRST.compare(this, pOther);
    }

    public static WorklistPropertyKey buildUnknownWorklistPropertyKey(final String pCode) {
        // Blank codes share the single unknown key; others get their own code as display text.
        if (StringCheck.isStringBlank(pCode)) return UNKNOWN_PROPERTY_KEY;
        return new WorklistPropertyKey(pCode, pCode, Integer.MAX_VALUE);
    }

    private static Comparator<WorklistPropertyKey> createPropertyOrderComparator(final boolean pIsAscending) {
        return new Comparator<WorklistPropertyKey>() {
            public int compare(final WorklistPropertyKey pPriority1, final WorklistPropertyKey pPriority2) {
                // Equal orderings fall back to the code, so distinct keys never compare as equal.
                if (pPriority1.mOrdering == pPriority2.mOrdering) {
                    return pPriority1.mCode.compareTo(pPriority2.mCode);
                }
                if (pIsAscending) {
                    // Subtraction is used; with UNKNOWN at Integer.MAX_VALUE and orderings at or
                    // above zero it does not overflow, but a negative ordering could.
                    return pPriority2.mOrdering - pPriority1.mOrdering;
                }
                return pPriority1.mOrdering - pPriority2.mOrdering;
            }
        };
    }

}
