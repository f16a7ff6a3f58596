package com.syrobex.teachingfile;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.teachingfile.KeywordMatches;
import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.datamodels.teachingfile.TeachingServerCapabilities;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Set;

/**
 * Version 2 adds access levels to searches, the user and master keywords, and the full server
 * capabilities.
 */
public interface TeachingFileServices2 extends TeachingFileServices {
    public TeachingServerCapabilities getServerCapabilities() throws ServiceException;
    /**
     * The keywords that start with prefix; null gives them all.
     */
    public KeywordMatches findKeywordMatches(String prefix) throws ServiceException;
    public SearchResult searchCasesWithAccessLevels(Match match, Set accessLevelNames) throws ServiceException;
    public SearchResult searchCollectionsWithAccessLevels(Match match, Set accessLevelNames, boolean trainingMode)
            throws ServiceException;
}
