package com.syrobex.worklistservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Version 7 lets the user suspend the assignment of new worklist items to them.
 */
public interface WorkflowServices7 extends WorkflowServices6 {
    public boolean isWorklistAssignmentSuspended() throws ServiceException;
    public void setWorklistAssignmentSuspended(boolean isAssignmentSuspended) throws ServiceException;
}
