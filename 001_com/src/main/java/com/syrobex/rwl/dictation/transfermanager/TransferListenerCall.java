/*
 * Runs one TransferListener callback on the event queue and blocks the caller until it has run;
 * subclasses supply the callback through callListenerSpi.
 */
package com.syrobex.rwl.dictation.transfermanager;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

abstract class TransferListenerCall {

    final AbstractTransferManager transferManager;

    TransferListenerCall(AbstractTransferManager transferManager) {
        this.transferManager = transferManager;
    }

    public void call(final TransferListener listener, final List<WorkflowItemId> workflowItemIds) {
        try {
            EventQueueUtilities.invokeAndWaitFromAnyThread(new Runnable() {
                @Override
                public void run() {
                    callListenerSpi(listener, workflowItemIds);
                }
            });
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the callback may not have run.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // An exception thrown by the listener is logged and does not reach the transfer task.
            DebugUtilities.printException("Unexpect exception while dispatching an event to the TransferListener.", e);
        }
    }

    abstract void callListenerSpi(TransferListener listener, List<WorkflowItemId> workflowItemIds);
}
