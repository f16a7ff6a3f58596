/*
 * Collects search inputs (criteria, modality codes, a date selection with an optional range, a
 * site filter and two flags) and serialises them in getTypeName into a query string of
 * "&name=value" pairs. Every value in that string is URL-encoded as ISO-8859-1. Callers fill the
 * request through the add and set methods and then read getTypeName; getRequestName supplies the
 * fixed name "appletsearch". The copy constructor lets a request be duplicated so that one copy
 * can be changed on its own.
 */
package com.syrobex.viewer.patientsearch.client.search;

import StringUtilities.StringEncoder;

import com.syrobex.lib.logging.DebugManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AppletSearchRequest implements SearchRequest {

    /**
     * Holds SearchCriterion objects; each one later yields two query parameters, tag=value and
     * type=group.
     */
    private List criteria = new ArrayList();
    private List modalities = new ArrayList();
    private int dateSelect = 0;
    /**
     * Written into the query only when dateSelect is -2; like toDate, it defaults to the time the
     * request was constructed.
     */
    private Date fromDate = new Date();
    private Date toDate = new Date();
    private String siteFilter = "";
    private boolean searchDicomSource = false;
    private boolean noExtendSession;

    /**
     * Makes new lists, so adding to the copy leaves the source untouched, but the list elements
     * themselves are shared. The dates are cloned because Date is mutable. copy and its two dates
     * must not be null.
     */
    public AppletSearchRequest(AppletSearchRequest copy) {
        criteria = new ArrayList(copy.criteria);
        modalities = new ArrayList(copy.modalities);
        dateSelect = copy.dateSelect;
        fromDate = (Date)copy.fromDate.clone();
        toDate = (Date)copy.toDate.clone();
        siteFilter = copy.siteFilter;
        searchDicomSource = copy.searchDicomSource;
        noExtendSession = copy.noExtendSession;
    }

    public AppletSearchRequest() {
    }

    public void addCriteria(SearchCriterion criteria) {
        this.criteria.add(criteria);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up in the next getTypeName.
     */
    public List getModalities() {
        return modalities;
    }

    public void addModality(String modality) {
        this.modalities.add(modality);
    }

    public int getDateSelect() {
        return dateSelect;
    }

    public void setDateSelect(int dateSelect) {
        this.dateSelect = dateSelect;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public String getSiteFilter() {
        return siteFilter;
    }

    public void setSiteFilter(String siteFilter) {
        this.siteFilter = siteFilter;
    }

    public boolean isSearchDicomSource() {
        return searchDicomSource;
    }

    public void setSearchDicomSource(boolean searchDicomSource) {
        this.searchDicomSource = searchDicomSource;
    }

    //<<<<<<<<<<<<<<<<<<<<< SearchRequest >>>>>>>>>>>>>>>>>>>>>>>>>

    @Override
    public String getTypeName() {
        // The result starts with "&" because every parameter, the first one included, is prefixed
        // with it.
        StringBuffer sb = new StringBuffer();
        for (Iterator iterator = criteria.iterator(); iterator.hasNext();) {
            SearchCriterion crit = (SearchCriterion)iterator.next();
            String tag = crit.getTag();
            String value = crit.getValue();
            String type = crit.getType();
            String grp = crit.getGroup();
            appendParam(sb, tag, value);
            appendParam(sb, type, grp);
        }
        for (Iterator iterator = modalities.iterator(); iterator.hasNext();) {
            String mod = (String)iterator.next();
            // The modality code becomes part of the parameter name: code CT gives "&ModalityCT=1".
            appendParam(sb, SearchParams.MODALITY + mod, "1");
        }
        appendParam(sb, SearchParams.DATE_SELECT, Integer.toString(dateSelect));
        // -2 is the only dateSelect value that adds explicit bounds, each formatted as yyyyMMdd,
        // eight digits for year, month and day.
        if(dateSelect == -2) {
            appendParam(sb, SearchParams.FROM_STR, dateFormat.format(fromDate));
            appendParam(sb, SearchParams.TO_STR, dateFormat.format(toDate));
        }
        appendParam(sb, SearchParams.SITE_FILTER, siteFilter);
        // Both flags are emitted only when true, so their absence from the query stands for false.
        if(searchDicomSource) {
            appendParam(sb, SearchParams.SEARCH_DICOM_SOURCE, "1");
        }
        if(noExtendSession){
            appendParam(sb, SearchParams.NO_EXTEND_SESSION, "1");
        }
        return sb.toString();
    }

    /**
     * Only the value is URL-encoded; the name is appended as given, so names must already be safe
     * inside a query.
     */
    private void appendParam(StringBuffer sb, String name, String value) {
        sb.append("&" + name + "=" + StringEncoder.urlEncodeISO_8859_1(value, DebugManager.getDefault()));
    }

    @Override
    public String getRequestName() {
        return "appletsearch";
    }

    public void setNoExtendSession(boolean noSession){
        this.noExtendSession = noSession;
    }

    public boolean isNoExtendSession(){
        return noExtendSession;
    }
    /**
     * Shared by all instances and used only for the -2 date range.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
}
