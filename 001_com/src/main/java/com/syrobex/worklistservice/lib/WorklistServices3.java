package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * WorklistService to perform queries on Patient data.
 * 
 * @component Worklist Lib
 */
public interface WorklistServices3 extends WorklistServices2 {
    
    /**
     * Runs the same search as query, but the orders come back without their reports.
     */
    public MatchResult queryWithoutReports(Match aCriteria) throws ServiceException;
}
