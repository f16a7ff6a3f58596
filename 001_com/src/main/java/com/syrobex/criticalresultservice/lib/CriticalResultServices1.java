/*
 * Lists the remote operations of the first critical result API: fetching results for a client id,
 * submitting a result, and submitting or updating a result as done with a followup user id, each
 * able to throw ServiceException.
 */
package com.syrobex.criticalresultservice.lib;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface CriticalResultServices1 {
    public List getCriticalResults(String clientId) throws ServiceException;
    public ResultCommunication submitCriticalResult(ResultCommunication result) throws ServiceException;
    public ResultCommunication submitCriticalResultAsDone(ResultCommunication result, String followupUserId) throws ServiceException;
    public ResultCommunication updateCriticalResultAsDone(ResultCommunication result, String followupUserId) throws ServiceException;
}
