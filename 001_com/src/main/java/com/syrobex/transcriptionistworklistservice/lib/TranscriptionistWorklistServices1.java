package com.syrobex.transcriptionistworklistservice.lib;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;
import java.util.Map;

/**
 * Query and count calls take Match values from the search framework, which is why protocol 1
 * registers those types.
 */
public interface TranscriptionistWorklistServices1
{
    /**
     * @param query
     * @return query results matching the given criteria.
     */
    public MatchResult query(Match query) throws ServiceException;

    /**
     * @param query
     * @return the number of items matched by each of the given queries.
     */
    public List getItemCount(List query) throws ServiceException;

    /**
     * @return the service properties.
     */
    public Map getServiceProperties();

    /**
     * @param item
     * @return a Report associated with the given item.
     */
    public Report getReport(TranscriptionistItemId item) throws ServiceException;

}
