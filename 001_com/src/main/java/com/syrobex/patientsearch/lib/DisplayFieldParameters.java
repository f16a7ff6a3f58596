package com.syrobex.patientsearch.lib;

/**
 * The search form keys of the result table columns: "studyColumn1", "studyColumn2"... for study
 * results and "seriesColumn1"... for series results, each valued "header|width|attribute key".
 */
public class DisplayFieldParameters {

    private static final String STUDY_PREFIX = "studyColumn";
    private static final String SERIES_PREFIX = "seriesColumn";

    public static String getConfigKeyPrefix(boolean isStudy) {
        return isStudy ? STUDY_PREFIX : SERIES_PREFIX;
    }
}
