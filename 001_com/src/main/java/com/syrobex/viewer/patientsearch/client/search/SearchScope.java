package com.syrobex.viewer.patientsearch.client.search;

public enum SearchScope {
    /**
     * Search both internal casefiles and teaching files.
     */
    SEARCH_ALL,
    /**
     * Search casefile files only.
     */
    SEARCH_INTERNAL,
    /**
     * Search teaching files only.
     */
    SEARCH_TEACHING_FILES
}
