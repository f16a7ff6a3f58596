/*
 * Contract for running a single worklist Match and a list of count queries; the term-injection
 * adapter wraps another implementation of it.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

interface WorklistQueryStrategy {
	MatchResult queryOrders(Match globalquery) throws ServiceException;
	List queryOrderCounts(List queries) throws ServiceException;
}
