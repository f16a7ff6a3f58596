package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Date;

/**
 * Version 4 adds signing a report or an addendum; the hash identifies the signed report text.
 */
public interface WorkflowServices4 extends WorkflowServices3 {
    public void signDictationReport(WorkflowItemId workflowItemId, Date reportingStartTime, String reportHash)
            throws ServiceException;
    public void signAddendumReport(WorkflowItemId workflowItemId, Date reportingStartTime, String reportHash)
            throws ServiceException;
}
