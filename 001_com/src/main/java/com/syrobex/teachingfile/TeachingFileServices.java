package com.syrobex.teachingfile;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCollection;
import com.syrobex.datamodels.teachingfile.TeachingSearchCapabilities;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Collection;

/**
 * Remote API of TeachingFileProtocol1: searching, saving and deleting teaching cases and the
 * collections that group them.
 */
public interface TeachingFileServices {
    public SearchResult searchCases(Match match) throws ServiceException;
    public SearchResult searchCollections(Match match) throws ServiceException;
    /**
     * The collections the case belongs to.
     */
    public SearchResult searchCollectionsForCase(TeachingCase teachingCase) throws ServiceException;
    /**
     * Saves the case, adds it to the collections and links it with the associated collections.
     */
    public TeachingCase submitCase(TeachingCase teachingCase, Collection collections, Collection associatedCollections)
            throws ServiceException;
    public TeachingCollection submitCollection(TeachingCollection collection) throws ServiceException;
    public void deleteCases(Collection cases) throws ServiceException;
    public void deleteCollections(Collection collections) throws ServiceException;
    public TeachingSearchCapabilities getSearchCapabilities() throws ServiceException;
}
