/*
 * Decides whether an order id counts as linked; NEVER_LINKED answers false for every id.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.worklist.integration.OrderId;

public interface LinkedOrderPredicate {
    public LinkedOrderPredicate NEVER_LINKED = new LinkedOrderPredicate() {

        @Override
        public boolean isLinkedOrder(final OrderId inId) {
            return false;
        }
    };

    public boolean isLinkedOrder(final OrderId inId);
}
