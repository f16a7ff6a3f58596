/*
 * Converts a SearchResult to a transfer object and rebuilds it in readResolve from the three held
 * values.
 */
package com.syrobex.teachingfile.transferobject;

import com.syrobex.datamodels.teachingfile.SearchResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries a SearchResult across the wire: the cases, the collections and the series of each case by uid.
 */
public class SearchResultTransferObject1 {

    private List mCases;
    private List mCollections;
    private Map mCaseSeriesMap;

    public SearchResultTransferObject1() {
    }

    public SearchResultTransferObject1(SearchResult searchResult) {
        // Each collection is copied only when present; null stays null and reaches the rebuilt
        // SearchResult as null.
        mCases = searchResult.getCases() == null ? null : new ArrayList(searchResult.getCases());
        mCollections = searchResult.getCollections() == null ? null : new ArrayList(searchResult.getCollections());
        // The HashMap copy keeps the entries but not any iteration order the source map had.
        mCaseSeriesMap = searchResult.getCaseSeriesMap() == null ? null : new HashMap(searchResult.getCaseSeriesMap());
    }

    public SearchResult readResolve() {
        return new SearchResult(mCases, mCollections, mCaseSeriesMap);
    }
}
