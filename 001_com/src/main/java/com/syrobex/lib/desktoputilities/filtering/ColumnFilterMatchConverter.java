/*
 * Base converter for a single table column. Each of the three FilterDefinitionMatchConverter entry
 * points first checks that the filter name equals the column's identifier, then hands the column's
 * filter values, or the stored Match, to an abstract conversion that a subclass supplies. Wire
 * matches and preference matches are built separately, and only the preference form is read back
 * into a ColumnFilterDefinition. getAndAssertSingleTerm helps subclasses unpack a Match that holds
 * exactly one clause with one term.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.FilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.FilterDefinitionMatchConverter;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

/**
 * Generic implementation of a filter predicate converter that handles converting between the
 * {@link ColumnFilterDefinition} and {@link Match}.
 */
public abstract class ColumnFilterMatchConverter implements FilterDefinitionMatchConverter {

    public abstract GenericTableColumn getColumn();

    public abstract boolean isContextual();

    public abstract Match convertToWireMatch(List filterValues, MatchConverterLookup matchConverterLookup);

    public abstract Match convertToPreferenceMatch(List filterValues);

    public abstract ColumnFilterDefinition convertFromPreferences(Match persisted, MatchConverterLookup matchConverterLookup);

    @Override
    public Match buildWireMatch(FilterDefinition filterDefinition, MatchConverterLookup matchConverterLookup) {
        verifyColumnName(filterDefinition.getName());
        // The cast assumes a ColumnFilterDefinition; any other definition with a matching name
        // throws ClassCastException.
        ColumnFilterDefinition columnFilterDefinition = (ColumnFilterDefinition)filterDefinition;
        return convertToWireMatch(columnFilterDefinition.getFilterValues(), matchConverterLookup);
    }

    @Override
    public Match buildPreferenceMatch(FilterDefinition filterDefinition) {
        verifyColumnName(filterDefinition.getName());
        ColumnFilterDefinition columnFilterDefinition = (ColumnFilterDefinition)filterDefinition;
        return convertToPreferenceMatch(columnFilterDefinition.getFilterValues());
    }

    @Override
    public FilterDefinition buildFilterDefinitionFromPreferences(String filterName, Match predicate,
                                                                 MatchConverterLookup matchConverterLookup) {
        verifyColumnName(filterName);
        // The subclass rebuilds the definition from the persisted Match and may use the lookup
        // while doing so.
        ColumnFilterDefinition filterDefinition = convertFromPreferences(predicate, matchConverterLookup);
        return filterDefinition;
    }

    private void verifyColumnName(String filterName) {
        // getColumn() is called for every check. For example, a column whose identifier is A,
        // given a filter named B, throws IllegalArgumentException with both names in the message.
        if (!getColumn().getIdentifier().equals(filterName)) {
            throw new IllegalArgumentException("Expected column " + getColumn() + " not " + filterName);
        }
    }

    /**
     * Verifies that there is a single term in the predicate and returns it.
     */
    protected static Term getAndAssertSingleTerm(Match predicate) {
        // A Match with zero clauses, or with two or more, is rejected before any clause is read.
        if (predicate.getClauseList().size() != 1) {
            throw new IllegalArgumentException("Match expression must have a single clause.");
        }

        Clause clause = predicate.getClause(0);
        // The single clause must in turn hold exactly one term, so only a one-clause, one-term
        // Match gets through.
        if (clause.getTermList().size() != 1) {
            throw new IllegalArgumentException("Clause must have a single term.");
        }
        return clause.getTerm(0);
    }
}
