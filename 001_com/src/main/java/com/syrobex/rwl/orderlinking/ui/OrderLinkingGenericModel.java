/*
 * Holds the rows of an order-linking table, one for the leading order followed by one per
 * candidate order, each carrying a linked flag. A row's setLinked first asks the model to push the
 * new state to every row whose workflow item id is in the same predefined group, then sets the row
 * itself. privateLink notifies the row's listener only when the flag really changes.
 * getLinkedOrders later collects the chosen orders into a LinkedOrders result. The cancelled flag
 * starts true, so the caller must clear it for wasCancelledByUser to return false.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.orderlinking.PredefinedLinkedOrders;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class OrderLinkingGenericModel implements GenericModel {

    /**
     * Built once in the constructor: index 0 is the leading order, then the given orders in the
     * set's iteration order; the list never changes afterwards.
     */
    private final ImmutableList mRows;

    public interface OrderLinkingModelListener {
        void linkValueChanged(boolean isLinked);
    }

    public static class OrderLinkingRow {

        @SuppressWarnings("synthetic-access")
        public OrderLinkingRow(OrderLinkingGenericModel model, WorklistOrder order) {
            super();
            this.model = model;
            mOrder = order;
            mIsLinked = false;
            mListener = null;
            // Cached once, because setLinkedOrders matches every row against a predefined group by
            // this id.
            mWorkflowItemId = WorklistOrderUtils.extractWorfklowItemId(order);
        }

        private final WorklistOrder mOrder;
        private final WorkflowItemId mWorkflowItemId;
        @SuppressWarnings("synthetic-access")
        private final OrderLinkingGenericModel model;
        private OrderLinkingModelListener mListener;
        private boolean mIsLinked;

        public void setListener(OrderLinkingModelListener listener) {
            mListener = listener;
        }

        public WorklistOrder getOrder() {
            return mOrder;
        }

        public WorkflowItemId getWorkflowItemId() {
            return mWorkflowItemId;
        }

        @SuppressWarnings("synthetic-access")
        public void setLinked(boolean isLinked) {
            // The group update runs first and may already set this row through privateLink, so the
            // next call then returns early and the listener fires only once; when the id has no
            // group, only this row changes.
            this.model.setLinkedOrders(isLinked, this.mWorkflowItemId);
            privateLink(isLinked);
        }

        /**
         * Skipping unchanged values means calling with true twice fires the listener once.
         * Package-private, so the model can set a flag without starting another group update.
         */
        final void privateLink(boolean isLinked) {
            if (isLinked == mIsLinked) {
                return;
            }
            mIsLinked = isLinked;
            if (mListener != null) {
                mListener.linkValueChanged(isLinked);
            }
        }

        public boolean isLinked() {
            return mIsLinked;
        }

        /**
         * Hash and equality rest only on the order, so two rows for equal orders are equal
         * whatever their link state.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((mOrder == null) ? 0 : mOrder.hashCode());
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
            OrderLinkingRow other = (OrderLinkingRow)obj;
            if (mOrder == null) {
                if (other.mOrder != null) {
                    return false;
                }
            } else if (!mOrder.equals(other.mOrder)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Workflow item ids that the predefined links mark as leading for this leading order;
     * isLeadingOrder tests membership by id.
     */
    private final Set mLeadingOrders;
    private final WorklistOrder mLeadingOrder;
    private final PredefinedLinkedOrders mPredefinedLinks;
    /**
     * Starts true, so a model that is never marked reports cancelled.
     */
    private boolean mCancelled = true;

    public OrderLinkingGenericModel(WorklistOrder leadingOrder, Set orders, PredefinedLinkedOrders predefinedLinks) {
        super();
        // predefinedLinks is dereferenced here and must not be null.
        mLeadingOrders = predefinedLinks.findPredefinedLinkedLeadingOrders(leadingOrder);
        mLeadingOrder = leadingOrder;
        mPredefinedLinks = predefinedLinks;
        ImmutableList.Builder builder = ImmutableList.builder();

        // Leading order is always the first row
        builder.add(new OrderLinkingRow(this, leadingOrder));

        for (Iterator iter = orders.iterator(); iter.hasNext();) {
            WorklistOrder order = (WorklistOrder)iter.next();
            builder.add(new OrderLinkingRow(this, order));
        }

        mRows = builder.build();
    }

    public void setLinkingCancelledByUser(boolean cancelled) {
        mCancelled = cancelled;
    }

    public boolean wasCancelledByUser() {
        return mCancelled;
    }

    /**
     * Gives every row the same listener and replaces any listener set earlier.
     */
    public void setListener(OrderLinkingModelListener listener) {
        for (Iterator iter = mRows.iterator(); iter.hasNext();) {
            OrderLinkingRow row = (OrderLinkingRow)iter.next();
            row.setListener(listener);
        }
    }

    /**
     * Checks the predefined leading ids, not identity with the order passed to the constructor.
     */
    public boolean isLeadingOrder(WorklistOrder order) {
        return mLeadingOrders.contains(WorklistOrderUtils.extractWorfklowItemId(order));
    }

    private WorklistOrder getLeadingOrder() {
        return mLeadingOrder;
    }

    /**
     * Return all rows of the model.
     */
    public ImmutableList getRows() {
        return mRows;
    }

    public LinkedOrders getLinkedOrders() {
        ImmutableSet.Builder linkedOrdersSet = ImmutableSet.builder();
        for (Iterator iter = mRows.iterator(); iter.hasNext();) {
            OrderLinkingRow row = (OrderLinkingRow)iter.next();
            // Example: rows L (leading), A linked, B unlinked but predefined leading, C unlinked
            // give {A, B}. L is skipped by the equals test even when flagged, and the set builder
            // drops repeated equal orders.
            if ((row.isLinked()) || isLeadingOrder(row.getOrder())) {
                if (!row.getOrder().equals(getLeadingOrder())) {
                    linkedOrdersSet.add(row.getOrder());
                }
            }
        }
        return new LinkedOrders(getLeadingOrder(), linkedOrdersSet.build());
    }

    /**
     * A null group means the id has no predefined links; nothing is propagated and the calling row
     * still sets its own flag.
     */
    final void setLinkedOrders(boolean isLinked, WorkflowItemId workflowItemId) {
        ImmutableList sameGroup = mPredefinedLinks.getLinkedOrdersGroup(workflowItemId);
        if (null == sameGroup) {
            return;
        }
        // Copied into a HashSet so each row's id lookup is a hash test instead of a list scan.
        Set sameGroupAsSet = new HashSet(sameGroup);
        for (Iterator iter = mRows.iterator(); iter.hasNext();) {
            OrderLinkingRow row = (OrderLinkingRow)iter.next();
            if (sameGroupAsSet.contains(row.getWorkflowItemId())) {
                row.privateLink(isLinked);
            }
        }
    }
}
