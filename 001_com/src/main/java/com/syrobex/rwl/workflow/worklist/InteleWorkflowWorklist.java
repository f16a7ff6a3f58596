/*
 * Adapts an InteleWorklist and a to-do table next-order command to the WorkflowWorklist interface.
 * The control passed in is registered as the worklist's listener, and the closed and current order
 * flags go straight to the next-order command.
 */
package com.syrobex.rwl.workflow.worklist;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.core.InteleWorklist;
import com.syrobex.rwl.todo.table.TodoTableNextOrderCommand;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowWorklist;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;

import java.util.List;

public class InteleWorkflowWorklist implements WorkflowWorklist {

    private final InteleWorklist mInteleWorklist;
    private final TodoTableNextOrderCommand mNextorderCommand;

    public InteleWorkflowWorklist(InteleWorklist interleWorklist, TodoTableNextOrderCommand todoNextOrderManager) {
        mInteleWorklist = interleWorklist;
        mNextorderCommand = todoNextOrderManager;
    }

    @Override
    public void setWorklistControl(WorkflowWorklistControl workflowWorklistControl) {
        // The control is not kept in this class. It is handed to the wrapped worklist as its
        // listener, so events from that worklist reach it.
        mInteleWorklist.setWorklistListener(workflowWorklistControl);
    }

    @Override
    public List confirmClosing(UniversalWorkflowItemId workflowItemIds) {
        return Lists.newArrayList();
    }

    @Override
    public void flagOrderAsParked(OrderEvent event) {
    }

    @Override
    public void flagOrderAsClosed(OrderEvent event) {
        // The closed and current flags both go to the same command object, which owns whatever
        // next-order state they change.
        mNextorderCommand.flagOrderAsClosed(event);
    }

    @Override
    public void flagOrderAsCurrent(OrderEvent event) {
        mNextorderCommand.flagOrderAsCurrent(event);
    }

}
