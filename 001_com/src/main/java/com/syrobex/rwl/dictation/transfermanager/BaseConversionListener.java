/*
 * Listener for conversion stages: a task start is reported to the TransferListener as a conversion
 * start. Cancellation handling comes from BaseTaskListener, and subclasses supply the completion
 * step.
 */
package com.syrobex.rwl.dictation.transfermanager;

import java.util.List;
import java.util.Map;

abstract class BaseConversionListener<T> extends BaseTaskListener<T> {

    final AbstractTransferManager transferManager;

    public BaseConversionListener(AbstractTransferManager transferManager, Map errorMap) {
        super(transferManager, errorMap);
        this.transferManager = transferManager;
    }

    @Override
    public void taskStarted(String uniqueId, List workflowItemIds) {
        transferManager.signalConversionStarted(workflowItemIds);
    }
}
