/*
 * Pairs the id of a report to sign with the worklist orders it covers. The constructor copies the
 * order list, so later changes to the caller's list do not reach the item.
 */
package com.syrobex.datamodels.signing;

import com.syrobex.datamodels.worklist.WorklistOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * A report waiting for the user's signature, with the orders it reports on.
 */
public class SigningItem {
    private final SigningItemId mItemId;
    private final List<WorklistOrder> mWorklistOrders;

    public SigningItem(SigningItemId itemId, List worklistOrders) {
        mItemId = itemId;
        // A null order list makes the ArrayList copy throw NullPointerException.
        mWorklistOrders = new ArrayList<WorklistOrder>(worklistOrders);
    }

    public SigningItemId getItemId() {
        return mItemId;
    }

    /**
     * Returns the item's own list, so adding to or removing from it changes this item.
     */
    public List<WorklistOrder> getWorklistOrders() {
        return mWorklistOrders;
    }

    /**
     * Prints the id and then each order by its own toString.
     */
    public String toString() {
        return getClass().getSimpleName() + "[" + mItemId + ", " + mWorklistOrders + "]";
    }
}
