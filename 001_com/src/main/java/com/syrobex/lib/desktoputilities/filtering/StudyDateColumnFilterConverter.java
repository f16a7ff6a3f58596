/*
 * Converts a study date column filter, holding a single SearchDateItem, between search matches and
 * stored preferences. For searches, the item becomes date comparisons that are computed at call
 * time from the time provider, or null for all dates. For preferences, only the item's id is
 * stored under a placeholder attribute, and it is resolved back into a column filter definition on
 * load. This keeps relative dates current when a saved filter is loaded.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Calendar;
import java.util.List;

public class StudyDateColumnFilterConverter extends ColumnFilterMatchConverter {

    /**
     * Stands in for the real property name in stored matches; convertFromPreferences rejects any
     * term whose attribute is not this value.
     */
    private static final String STUDY_DATE_PROPERTY_PLACEHOLDER = "[STUDY_DATE_PROPERTY]";

    private final TimeProvider mTimeProvider;
    private final GenericTableColumn mColumn;

    public StudyDateColumnFilterConverter(final TimeProvider timeProvider, final GenericTableColumn column) {
        mColumn = column;
        mTimeProvider = timeProvider;
    }

    @Override
    public Match convertToWireMatch(final List inputValues, final MatchConverterLookup lookup) {

        // Throws IllegalArgumentException unless the list holds exactly one SearchDateItem.
        final SearchDateItem searchDateItem = extractSearchDateItem(inputValues);

        if (searchDateItem.equals(SearchDateItem.ALL_DATES)) {
            // returning a null indicate there is no criteria to do the matching
            return null;
        }

        // Range items need two bounds, so they are handled by their own builders instead of the
        // single lower bound below.
        if (searchDateItem.equals(SearchDateItem._60_TO_90_DAYS)) {
            return sixtyToNinetyDays(lookup);

        }

        if (searchDateItem.equals(SearchDateItem.OVER_30_DAYS)) {
            return over30Days(lookup);
        }

        // Default case: a single "on or after" term against the item's date, so the filter keeps
        // studies no older than that date.
        final String dateValue = Term.getValueFromDate(searchDateItem.getDate(mTimeProvider));
        final Term term = createTerm(lookup.getStudyDatePropertyName(), dateValue);

        return new Match(new Clause(CollectionUtilities.finalList(term)));

    }

    private Match sixtyToNinetyDays(final MatchConverterLookup lookup) {
        // Upper bound: on or before the date 60 days back, computed by moving DAY_OF_YEAR by -60
        // from the provider's time. Lower bound: on or after the date 90 days back. Both terms go
        // into one clause.
        final Term sixty = createOverXDaysInclusive(lookup.getStudyDatePropertyName(),
                Term.getValueFromDate(SearchDateItem.getDate(mTimeProvider, Calendar.DAY_OF_YEAR, -60)));
        final Term ninety = createTerm(lookup.getStudyDatePropertyName(),
                Term.getValueFromDate(SearchDateItem.getDate(mTimeProvider, Calendar.DAY_OF_YEAR, -90)));

        return new Match(new Clause(CollectionUtilities.finalList(sixty, ninety)));
    }

    private Match over30Days(final MatchConverterLookup lookup) {
        // Uses a strict LESS against the date 30 days back, so a study dated exactly on that day
        // is excluded.
        final Term over30Days = createOverXDays(lookup.getStudyDatePropertyName(),
                Term.getValueFromDate(SearchDateItem.getDate(mTimeProvider, Calendar.DAY_OF_YEAR, -30)));

        return new Match(new Clause(CollectionUtilities.finalList(over30Days)));
    }

    @Override
    public Match convertToPreferenceMatch(final List inputValues) {
        final SearchDateItem searchDateItem = extractSearchDateItem(inputValues);
        // Stores the item's id, not a computed date, so reloading recomputes dates against the
        // time then current.
        final Term term = createTerm(STUDY_DATE_PROPERTY_PLACEHOLDER, searchDateItem.getId());

        return new Match(new Clause(CollectionUtilities.finalList(term)));
    }

    @Override
    public ColumnFilterDefinition convertFromPreferences(final Match match, final MatchConverterLookup lookup) {

        // The stored match must hold a single term, which is the shape convertToPreferenceMatch
        // writes.
        final Term term = getAndAssertSingleTerm(match);

        if (!term.getAttribute().equals(STUDY_DATE_PROPERTY_PLACEHOLDER)) {
            throw new IllegalArgumentException("Unsupported term for the study date filter: " + term);
        }

        // Resolves the stored id back into the same SearchDateItem that was saved.
        final SearchDateItem searchDateItem = SearchDateItem.resolveId(term.getValue());

        return new ColumnFilterDefinition(getColumn(), searchDateItem);
    }

    @Override
    public boolean isContextual() {

        return true;
    }

    @Override
    public GenericTableColumn getColumn() {
        return mColumn;
    }

    private static SearchDateItem extractSearchDateItem(final List inputValues) {

        // Empty lists and lists with several values are both rejected.
        if (inputValues.size() != 1) {
            throw new IllegalArgumentException("STUDY DATE filter can only process one value. Got: " + inputValues);
        }

        final Object value = inputValues.get(0);

        if (!(value instanceof SearchDateItem)) {
            throw new IllegalArgumentException("Does not know how to convert class to study date value: "
                    + value.getClass());

        }

        return (SearchDateItem) value;
    }

    /**
     * Used as the lower bound: greater than or equal to the given date value.
     */
    private static Term createTerm(final String key, final String value) {
        return new Term(key, Operator.GREATEREQUAL, value);
    }

    private static Term createOverXDays(final String key, final String value) {
        return new Term(key, Operator.LESS, value);
    }

    private static Term createOverXDaysInclusive(final String key, final String value) {
        return new Term(key, Operator.LESSEQUAL, value);
    }
}
