package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;
import java.util.Map;

/**
 * Service to perform queries on Worklist data.
 * 
 * @component Worklist Lib
 */
public interface WorklistServices5 extends ServicePropertyProvider {

    /**
     * Executes a query for orders based on the provided criteria.
     * Worklists will be searched based on the provided worklist ID.
     */
    public abstract MatchResult queryOrdersWithoutReports(WorklistId aWorklistId, Match aCriteria) throws ServiceException;

    /**
     * Executes a count for each provided criteria.
     */
    public abstract List queryOrderCounts(WorklistId aWorklistId, List aWorklistCriteriaList) throws ServiceException;

    /**
     * Looks up orders by a list of PACS order IDs, named here as accession numbers.
     */
    public abstract List getOrdersByAccessionNumbers(List aPacsOrderIdList) throws ServiceException;
	
    /**
     * Same lookup as getOrdersByAccessionNumbers, but the orders come back without their reports.
     */
    public abstract List getOrdersByAccessionNumbersWithoutReports(List aPacsOrderIdList) throws ServiceException;

    /**
     * Looks up orders by a list of patient IDs.
     */
    public abstract List getOrdersByPatientIds(List aPatientIdList) throws ServiceException;
	
    /**
     * Same lookup as getOrdersByPatientIds, but the orders come back without their reports.
     */
    public abstract List getOrdersByPatientIdsWithoutReports(List aPatientIdList) throws ServiceException;
	
    /**
     * Gives this standalone API its service property lookup, since it does not extend
     * WorklistServices2.
     */
    @Override
    public abstract Map getServiceProperties() throws ServiceException;
}
