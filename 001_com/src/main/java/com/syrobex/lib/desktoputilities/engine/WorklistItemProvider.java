/*
 * Data source for worklists. query runs one Match, and getItemCount maps a list of refresh items
 * to a list of counts. Either method may throw ServiceException.
 */
package com.syrobex.lib.desktoputilities.engine;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface WorklistItemProvider {

    MatchResult query(Match match) throws ServiceException;

    List getItemCount(List refreshItems) throws ServiceException;

}
