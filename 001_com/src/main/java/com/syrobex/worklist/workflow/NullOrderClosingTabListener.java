/*
 * Do-nothing tab listener, shared as OrderClosingTabListener.NULL_INSTANCE, that ignores every
 * last-tab-closed callback.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

final class NullOrderClosingTabListener implements OrderClosingTabListener {

    @Override
    public void lastTabClosed(UniversalWorkflowItemId openedOrderId) {
        // noop
    }

}
