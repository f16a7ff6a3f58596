package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Worklist service to perform queries on Patient data.
 * 
 * @component Worklist Lib
 */
public interface WorklistServices1 {
	
	/**
	 * Runs a single search and returns its matches.
	 */
	public MatchResult query(Match aCriteria) throws ServiceException;
	
	/**
	 * Takes a list of criteria and returns a list of counts, one per criteria.
	 */
	public List getOrderCount(List aWorklistCriteriaList) throws ServiceException;
	
}
