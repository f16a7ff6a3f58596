/*
 * Converts the last-dictated-date column filter between a single SearchDateItem and a Match
 * holding one lower-bound recording-date term. Wire matches turn the item into a concrete Date
 * from the TimeProvider at the moment of conversion. Preference matches store only the item's id,
 * so a saved filter is turned back into a date each time it is loaded and converted. ALL_DATES is
 * not unbounded on the wire, because its bound comes from the hour limit given at construction.
 */
package com.syrobex.rwl.todo.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Generates a Match for worklist to search against
 */
public class LastDictatedDateColumnFilterConverter extends ColumnFilterMatchConverter {

    private final TimeProvider mTimeProvider;
    private final GenericTableColumn mColumn;
    /**
     * Hour limit used only for ALL_DATES; it is cast to int and negated before use.
     */
    private final long mLastDictatedDateTimeMaxInHours;

    public LastDictatedDateColumnFilterConverter(final TimeProvider timeProvider,
            final GenericTableColumn column,
            long lastDictatedDateTimeMaxInHours) {
        mColumn = column;
        mTimeProvider = timeProvider;
        mLastDictatedDateTimeMaxInHours = lastDictatedDateTimeMaxInHours;
    }

    @Override
    public Match convertToWireMatch(final List filterColumnValues, final MatchConverterLookup matchConverterLookup) {
        final SearchDateItem searchDateItem = extractSearchDateItem(filterColumnValues);

        Date date;
        // ALL_DATES gets its bound from the hour limit rather than from the item's own date. For
        // example, a limit of 72 passes Calendar.HOUR_OF_DAY with -72.
        if (searchDateItem.equals(SearchDateItem.ALL_DATES)) {
            date = SearchDateItem.
                    getDate(mTimeProvider, Calendar.HOUR_OF_DAY, -(int) mLastDictatedDateTimeMaxInHours);

        } else {
            // Every other item supplies its own date from the time provider.
            date = searchDateItem.getDate(mTimeProvider);
        }

        // Uses the same helper as the preference path, but with a Date instead of an id string.
        Term term = WorklistSearchUtilities.buildLowerBoundRecordingDateContainsTerm(date);
        return new Match(new Clause(CollectionUtilities.finalList(new Term[]{term})));
    }

    @Override
    public Match convertToPreferenceMatch(final List filterColumnValues) {
        final SearchDateItem searchDateItem = extractSearchDateItem(filterColumnValues);

        // Stores the item id rather than a date, so no fixed time is saved in preferences.
        return new Match(new Clause(CollectionUtilities.finalList(new Term[]{createTerm(searchDateItem.getId())})));
    }

    @Override
    public ColumnFilterDefinition convertFromPreferences(final Match savedFilterMatch,
            final MatchConverterLookup matchConverterLookup) {
        Term resultTerm = getAndAssertSingleTerm(savedFilterMatch);
        // Reads the id back from the term value; the term's name and operator are not checked.
        SearchDateItem dateItem = SearchDateItem.resolveId(resultTerm.getValue());
        return new ColumnFilterDefinition(getColumn(), dateItem);
    }

    @Override
    public boolean isContextual() {
        return true;
    }

    @Override
    public GenericTableColumn getColumn() {
        return mColumn;
    }

    private static SearchDateItem extractSearchDateItem(final List<?> filterColumnValues) {
        // Exactly one value is required; empty or multi-value lists throw
        // IllegalArgumentException.
        if (filterColumnValues.size() != 1) {
            throw new IllegalArgumentException("LAST DICTATED DATE filter can only process one value. Got: "
                + filterColumnValues);
        }
        Object onlyValue = filterColumnValues.get(0);
        if (!(onlyValue instanceof SearchDateItem)) {
            throw new IllegalArgumentException(
                    "Does not know how to convert class to last dictated date value: " + onlyValue.getClass());
        }
        return (SearchDateItem) onlyValue;
    }

    private static Term createTerm(final String serialiazableId) {
        return WorklistSearchUtilities.buildLowerBoundRecordingDateContainsTerm(serialiazableId);
    }
}
