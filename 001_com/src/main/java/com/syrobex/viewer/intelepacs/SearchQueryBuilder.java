/*
 * Converts a search Match into the parameter string sent to the web search server. The constructor
 * registers one converter per supported attribute, keyed by the converter's name. buildQuery
 * passes each term of the first clause to the converter for its attribute and joins the non-blank
 * fragments with ampersands. Study date terms are held back and merged into a single date range,
 * then session, scope and action parameters are appended last. A series UID term, when present,
 * replaces the whole search with a related-series search on that term alone.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DateUtilities.DateUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringEncoder;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.datasource.SearchMatchValidator;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class SearchQueryBuilder {
    private static final String FIELD_PARAM_PREFIX = "sf";
    private static final String COMPARATOR_PARAM_PREFIX = "comparator";
    private static final String SCOPE_ALL_VALUE = "all";
    private static final String SCOPE_INTERNAL_VALUE = "internal";
    /**
     * Maps a term's attribute name to its converter and is read-only after construction.
     */
    private final Map converters;
    private boolean extendSession;
    private final SearchScope scope;

    /**
     * @param modalityTranslation
     *            A list of LabelValuePair objects.
     */
    public SearchQueryBuilder(List modalityTranslation, String patientSearchKey, boolean extendSession,
            SearchScope scope) {
        // The numbered attribute converters use parameter indices 2, 3, 4 and 7 (birth date). A
        // converter registered later replaces an earlier one with the same name.
        List converterList = new ArrayList(10);
        converterList.add(new PatientIdSearchTerm(patientSearchKey));
        converterList.add(new PatientNameSearchTerm());
        converterList.add(new AttributeTermConverter(2, DicomAttribute.AccessionNumber));
        converterList.add(new AttributeTermConverter(3, DicomAttribute.ReferringPhysiciansName));
        converterList.add(new AttributeTermConverter(4, DicomAttribute.StudyDescription));
        converterList.add(new PatientBirthDateConverter());
        converterList.add(new SeriesUidSearchTerm());
        converterList.add(new SiteFilterConverter());
        converterList.add(new ModalityTermConverter(modalityTranslation));

        Map converterMap = new HashMap();
        for (Iterator iter = converterList.iterator(); iter.hasNext();) {
            TermConverter converter = (TermConverter) iter.next();
            converterMap.put(converter.getName(), converter);
        }
        converters = Collections.unmodifiableMap(converterMap);
        this.extendSession = extendSession;
        this.scope = scope;
    }

    /**
     * Builds a query string from a Match and returns it.
     */
    public String buildQuery(Match match) {
        SearchMatchValidator.validate(match);

        // Only the first clause is searched, both for the series UID term and for the main query;
        // any further clauses are ignored.
        Term seriesUidTerm = findSeriesUidTerm(match);
        if (seriesUidTerm != null) {
            return buildQueryString(Collections.singletonList(seriesUidTerm), "relatedSeriesSearch");
        } else {
            return buildQueryString((match.getClause(0)).getTermList(), "appletsearch");
        }
    }

    private String buildQueryString(List terms, String action) {
        StringBuffer query = new StringBuffer(100);

        List dateTerms = new ArrayList(2);

        for (Iterator iter = terms.iterator(); iter.hasNext();) {
            Term term = (Term) iter.next();
            // Date terms bypass the converter map and are combined after the loop, so their
            // parameters always follow those of the other terms.
            if (term.getAttribute().equals(DicomAttribute.StudyDate.getName())) {
                dateTerms.add(term);
                continue;
            }

            TermConverter converter = (TermConverter) converters.get(term.getAttribute());
            // Terms with no registered converter are logged and skipped rather than failing the
            // search.
            if (converter == null) {
                logUnconvertedTerm(term, "Unknown attribute");
                continue;
            }

            String converted = converter.buildQuery(term);

            if (StringCheck.isStringBlank(converted)) {
                continue;
            }

            // Every fragment is preceded by an ampersand, so a non-empty query starts with one.
            // Example: accession A12 with BEGINS adds &sf2=A12&comparator2=BEGINS.
            query.append("&");
            query.append(converted);
        }

        if (!dateTerms.isEmpty()) {
            appendDateTerms(query, dateTerms);
        }
        if (!extendSession) {
            query.append("&noExtendSession=1");
        }
        // A null scope adds neither a scope parameter nor a teaching-file parameter. Teaching
        // files send no searchScope, only includeTeachingCasePr=1, while the all and internal
        // scopes send searchScope=all or searchScope=internal.
        if (scope != null) {
        	String value = scopeToParam(scope);
            if (value != null) {
            	query.append("&searchScope=" + value);
            }
        	if (includesTeachingFiles(scope)) {
        		query.append("&includeTeachingCasePr=1");
        	}
        }

        // The action comes last: appletsearch for an ordinary search, relatedSeriesSearch for a
        // series UID lookup.
        query.append("&Action=");
        query.append(action);
        return query.toString();
    }
    
	private boolean includesTeachingFiles(SearchScope scope) {
		return SearchScope.SEARCH_TEACHING_FILES.equals(scope);
	}

	private static String scopeToParam(SearchScope scope) {
        switch (scope) {
        case SEARCH_TEACHING_FILES:
            return null;
        case SEARCH_ALL: 
            return SCOPE_ALL_VALUE;
        case SEARCH_INTERNAL: 
            return SCOPE_INTERNAL_VALUE;
        // Unsupported scopes are logged and produce no scope parameter instead of failing the
        // query.
        default:
            DebugManager.getDefault().printError("SearchScope " + scope.name() + " not supported yet");
            return null;
        }
    }
    
    private Term findSeriesUidTerm(Match match) {
        for (Iterator iter = (match.getClause(0)).getTermList().iterator(); iter.hasNext();) {
            Term t = (Term) iter.next();
            if (t.getAttribute().equals(DicomAttribute.SeriesInstanceUID.getName())) {
                return t;
            }
        }
        return null;
    }

    private void appendDateTerms(StringBuffer query, List dateTerms) {
        // One date term becomes an open-ended or single-day range, two become an explicit range,
        // and more than two are rejected.
        if (dateTerms.size() > 2) {
            throw new IllegalStateException("There more than two date terms. It is not known how to"
                    + " deal with this case.");
        } else if (dateTerms.size() == 1) {
            appendDateTerm(query, (Term) dateTerms.get(0));
        } else {
            appendDateRange(query, (Term) dateTerms.get(0), (Term) dateTerms.get(1));
        }
    }

    private void appendDateTerm(StringBuffer query, Term term) {
        if (term.getOperator().equals(Operator.GREATEREQUAL)) {
            // A lower bound alone runs up to tomorrow, so today is included, and an upper bound
            // alone starts from the fixed earliest date below. EQUALS uses the same date at both
            // ends.
            appendDateRangeValues(query, term.getValue(), tomorrowDicomDate());
        } else if (term.getOperator().equals(Operator.LESSEQUAL)) {
            appendDateRangeValues(query, "19500101", term.getValue());
        } else if (term.getOperator().equals(Operator.EQUALS)) {
            appendDateRangeValues(query, term.getValue(), term.getValue());
        } else {
            throw new IllegalStateException("This object only understands Operator.GREATEREQUAL or"
                    + " Operator.LESSEQUAL. Got: " + term.getOperator());
        }
    }

    /**
     * Returns a date in DICOM format, one day after today's date.
     */
    static String tomorrowDicomDate() {
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, which fits in an int.
        Date tomorrowDate = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000); // tomorrow
        return DateUtilities.getDicomDateString(tomorrowDate);
    }

    private void appendDateRange(StringBuffer query, Term term, Term term2) {
        String from = null;
        String to = null;
        // Each term is checked for both bounds, and the second term wins if both share an
        // operator. The other bound then stays null, so two GREATEREQUAL terms or two LESSEQUAL
        // terms throw.
        if (term.getOperator().equals(Operator.GREATEREQUAL)) {
            from = term.getValue();
        }
        if (term2.getOperator().equals(Operator.GREATEREQUAL)) {
            from = term2.getValue();
        }
        if (term.getOperator().equals(Operator.LESSEQUAL)) {
            to = term.getValue();
        }
        if (term2.getOperator().equals(Operator.LESSEQUAL)) {
            to = term2.getValue();
        }
        if (StringCheck.isStringBlank(from) || StringCheck.isStringBlank(to)) {
            throw new IllegalStateException("This object only understands Operator.GREATEREQUAL or"
                    + " Operator.LESSEQUAL. Got: " + term.getOperator());
        } else {
            appendDateRangeValues(query, from, to);
        }
    }

    private void appendDateRangeValues(StringBuffer query, String from, String to) {
        // Example: from F and to T give &DateSelect=-2&FromStr=F&ToStr=T, with both dates
        // URL-encoded as ISO-8859-1.
        query.append("&DateSelect=-2");
        query.append("&FromStr=" + StringEncoder.urlEncodeISO_8859_1(from, DebugManager.getDefault()));
        query.append("&ToStr=" + StringEncoder.urlEncodeISO_8859_1(to, DebugManager.getDefault()));
    }

    private static void logUnconvertedTerm(Term term, String reason) {
        String reasonText = " Reason: " + reason;
        Debug d = DebugManager.getDefault();
        d.printTrace(SearchQueryBuilder.class.getName() + " could not convert term: " + term + reasonText);
    }

    /**
     * Called by converters for operators they cannot translate; the converters shown then return
     * an empty string.
     */
    static void logUnknownOperator(Term term) {
        logUnconvertedTerm(term, "Unknown operator for attribute");
    }
}
