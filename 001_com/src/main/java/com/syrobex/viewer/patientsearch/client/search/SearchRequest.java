package com.syrobex.viewer.patientsearch.client.search;

/**
 * This class represents a search request object.
 */
public interface SearchRequest {
    /**
     * Request names that identify the kind of search being sent.
     */
    public static final String APPLET_SEARCH_NAME = "appletsearch";
    public static final String RELATED_SERIES_SEARCH_NAME = "relatedSeriesSearch";

    public String getTypeName();

    public String getRequestName();
}
