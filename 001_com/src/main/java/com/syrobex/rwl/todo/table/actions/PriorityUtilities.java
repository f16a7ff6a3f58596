/*
 * Builds the call listener used for bulk priority changes. It logs each success and each failure
 * per order and refreshes the panel's results after every fifteenth success. It refreshes once
 * more in handleFinally.
 */
package com.syrobex.rwl.todo.table.actions;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;

public final class PriorityUtilities {

    private static final int REFRESH_INTERVAL = 15;

    static CompositeCallListener createModifyPriorityCallListener(final TableActionContext context) {
        return new CompositeCallAdapter() {

            // The counter lives in the listener instance, so each bulk change starts from zero;
            // e.g. 32 successes refresh at 15 and 30, then again in handleFinally.
            private int mCounter = 0;

            @Override
            public void handlePartialSuccess(Object key, Object value) {
                WorklistOrder order = (WorklistOrder) value;
                mCounter++;
                WorklistPropertyKey property = (WorklistPropertyKey) key;
                DebugManager.getDefault().printTrace("Successfully modified priority for order " + order.getAccessionNumber() + " to " + property.getCode());
                if (mCounter % REFRESH_INTERVAL == 0) {
                    TodoPanelInterface panel = (TodoPanelInterface) context.getTableCallback();
                    panel.refreshResults();
                }
            }

            @Override
            public void handlePartialException(Exception e, Object value) {
                // Failures are only logged; they do not count toward the refresh interval.
                WorklistOrder order = (WorklistOrder) value;
                DebugManager.getDefault().printException("Error modifying priority for order " + order.getAccessionNumber(), e);
            }

            @Override
            public void handleFinally() {
                TodoPanelInterface panel = (TodoPanelInterface) context.getTableCallback();
                panel.refreshResults();
            }
        };
    }

    private PriorityUtilities() {
        // utility class
    }
}
