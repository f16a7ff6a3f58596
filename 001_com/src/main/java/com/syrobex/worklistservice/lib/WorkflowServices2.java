package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Version 2 adds reserving an order for dictation on behalf of another user.
 */
public interface WorkflowServices2 extends WorkflowServices1 {
    /**
     * The users an order may be reserved for.
     */
    public List getDictatingUsers() throws ServiceException;
    public void reserveForDictationByUser(WorklistUser user, WorkflowItemId workflowItemId) throws ServiceException;
}
