/*
 * Query parameter names for serialised search requests; AppletSearchRequest uses most of them as
 * whole parameter names and uses MODALITY as a prefix joined to each modality code.
 */
package com.syrobex.viewer.patientsearch.client.search;

public class SearchParams {
    public static final String DATE_SELECT = "DateSelect";
    public static final String FROM_STR = "FromStr";
    public static final String TO_STR = "ToStr";
    public static final String MODALITY = "Modality";
    public static final String SITE_FILTER = "SiteFilter";
    public static final String SEARCH_DICOM_SOURCE = "searchDicomSource";
    public static final String NO_EXTEND_SESSION = "noExtendSession";
    public static final String SEARCH_SCOPE = "searchScope";

    public static final String INCLUDE_TEACHING_CASE_PR = "includeTeachingCasePr";
}
