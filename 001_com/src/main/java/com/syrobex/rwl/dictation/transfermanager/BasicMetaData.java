/*
 * Value object holding the linked orders of a transfer, whether it is an addendum, whether it is
 * linked, and its creation time in epoch milliseconds. The constructor rejects null linked orders,
 * and the fields never change afterwards. getAllWorkflowItemIds puts the leading order first and
 * the linked orders after it, and toString lists the linked items only when the linked flag is
 * set.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.rwl.orderlinking.LinkedOrders;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class BasicMetaData {
	private final LinkedOrders mLinkedOrders;
	private final boolean mIsAddendum;
	private final long mCreationDate;
	private final boolean mIsLinked;

    /**
     * Wraps a single item in LinkedOrders and marks it as not linked.
     */
    @Deprecated
	public BasicMetaData(WorkflowItemId leadingItemId,
			boolean isAddendum, long creationDate) {
        this(new LinkedOrders(leadingItemId), isAddendum, creationDate, false);
	}

    public BasicMetaData(LinkedOrders linkedOrders, boolean isAddendum, long creationDate, boolean isLinked) {
        if (linkedOrders == null) {
            throw new IllegalArgumentException("LinkedOrder cannot be null !");
        }

        this.mIsAddendum = isAddendum;
        this.mCreationDate = creationDate;
        this.mIsLinked = isLinked;
        this.mLinkedOrders = linkedOrders;
    }


	public WorkflowItemId getLeadingItemId() {
		return (WorkflowItemId) mLinkedOrders.getLeadingOrder();
	}

	public ImmutableSet getLinkedItems() {
        return mLinkedOrders.getLinkedOrders();
	}

	public boolean isAddendum() {
		return mIsAddendum;
    }

	public long getCreationDate() {
		return mCreationDate;
	}

    public boolean isLinked() {
        return mIsLinked;
    }

    /**
     * A leading item L with linked items A and B gives [L, A, B], with the leading item always
     * first.
     */
    public ImmutableList<WorkflowItemId> getAllWorkflowItemIds() {
        return ImmutableList.<WorkflowItemId>builder().add(getLeadingItemId()).addAll(getLinkedItems()).build();
    }

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + getLeadingItemId() + " is addendum: " +
		        mIsAddendum + " is linked: " + mIsLinked +
		        (mIsLinked ? (" linked items: " + getLinkedItems()) : "") +
		        " Created on: " + new SimpleDateFormat().format(mCreationDate);
	}

    /**
     * A null creation date fails here and null linked orders fail in the constructor, both with
     * IllegalArgumentException; the Date is stored as its millisecond value.
     */
    public static BasicMetaData buildBasicMetaData(
            LinkedOrders linkedOrders, boolean isAddendum, Date creationDate, boolean isLinked) {
        Preconditions.checkArgument(creationDate != null, "creation data cannot be null");
        return new BasicMetaData(linkedOrders, isAddendum, creationDate.getTime(), isLinked);
    }
}
