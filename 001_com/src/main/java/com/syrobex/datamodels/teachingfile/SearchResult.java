package com.syrobex.datamodels.teachingfile;

import java.util.List;
import java.util.Map;

/**
 * The teaching cases or collections a search found, with the series of their cases by series
 * instance UID.
 */
public class SearchResult {
    private List mCases;
    private List mCollections;
    private Map mCaseSeriesMap;

    public SearchResult() {
    }

    public SearchResult(List cases, List collections, Map caseSeriesMap) {
        mCases = cases;
        mCollections = collections;
        mCaseSeriesMap = caseSeriesMap;
    }

    public List getCases() {
        return mCases;
    }

    public List getCollections() {
        return mCollections;
    }

    public Map getCaseSeriesMap() {
        return mCaseSeriesMap;
    }
}
