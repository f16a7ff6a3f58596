/*
 * Widens the first critical result API with lookups by user, id and accession number, a
 * submit-and-assign-to-self call, an update with a done flag, and lists of priority levels and
 * findings.
 */
package com.syrobex.criticalresultservice.lib;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface CriticalResultServices2 extends CriticalResultServices1 {
    public List getCriticalResultsForUser(String username) throws ServiceException;
    public ResultCommunication getCriticalResultById(String resultId) throws ServiceException;
    /**
     * These lists are raw List types, so their element types are not checked at compile time.
     */
    public List getCriticalResultsByAccNums(List accNums) throws ServiceException;
    public ResultCommunication getCriticalResultByAccNum(String accNum) throws ServiceException;

    public ResultCommunication submitAndAssignToMyself(ResultCommunication result) throws ServiceException;
    public ResultCommunication updateCriticalResult(ResultCommunication result, boolean doneAsWell) throws ServiceException;

    public List getAvailablePriorityLevels() throws ServiceException;    
    public List getAvailableResultFindings() throws ServiceException;
}
