/*
 * Converts the impression column filter between a single SearchImpressionItem and a Match. On the
 * wire, ALL_ORDERS yields null, WITH_IMPRESSION_DISCREPANCIES yields an alert-flag term, and any
 * other item yields a non-empty impression list term. For preferences, the item's id is stored
 * under the column identifier and convertFromPreferences resolves it back, so the round trip keeps
 * the item. ALL_ORDERS cannot be saved.
 */
package com.syrobex.rwl.todo.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

/**
 * Generates a Match for worklist to search against
 */
public class ImpressionColumnFilterConverter extends ColumnFilterMatchConverter {

    private final GenericTableColumn mColumn;

    public ImpressionColumnFilterConverter(final GenericTableColumn column) {
        mColumn = column;
    }

    @Override
    public Match convertToWireMatch(List filterColumnValues, final MatchConverterLookup matchConverterLookup) {
        final SearchImpressionItem impressionItem = extractSearchImpressionItem(filterColumnValues);

        // ALL_ORDERS adds no term, so callers get null instead of a Match.
        if (impressionItem.equals(SearchImpressionItem.ALL_ORDERS)) {
            return null;
        }

        Term term = createWireMatchTerm(impressionItem);
        return new Match(new Clause(CollectionUtilities.finalList(new Term[]{term})));
    }

    @Override
    public Match convertToPreferenceMatch(List filterColumnValues) {
        final SearchImpressionItem impressionItem = extractSearchImpressionItem(filterColumnValues);
        Term term = createPreferenceMatchTerm(impressionItem);
        return new Match(new Clause(CollectionUtilities.finalList(new Term[]{term})));
    }

    @Override
    public ColumnFilterDefinition convertFromPreferences(final Match savedFilterMatch,
            final MatchConverterLookup matchConverterLookup) {
        Term resultTerm = getAndAssertSingleTerm(savedFilterMatch);
        // Only the term value is used; its name and operator are not checked against the column.
        SearchImpressionItem impressionItem = SearchImpressionItem.resolveId(resultTerm.getValue());
        return new ColumnFilterDefinition(getColumn(), impressionItem);
    }

    @Override
    public boolean isContextual() {
        return false;
    }

    @Override
    public GenericTableColumn getColumn() {
        return mColumn;
    }

    private static SearchImpressionItem extractSearchImpressionItem(final List<?> filterColumnValues) {
        // Exactly one value is required, so an empty selection or several items throw
        // IllegalArgumentException.
        if (filterColumnValues.size() != 1) {
            throw new IllegalArgumentException(
                    "IMPRESSION filter can only process one value. Got: " + filterColumnValues);
        }
        Object onlyValue = filterColumnValues.get(0);
        if (!(onlyValue instanceof SearchImpressionItem)) {
            throw new IllegalArgumentException(
                    "Does not know how to convert class to SearchImpressionItem value: " + onlyValue.getClass());
        }
        return (SearchImpressionItem) onlyValue;
    }

    private static Term createWireMatchTerm(SearchImpressionItem impressionItem) {
        Term term;
        // Only this item checks the alert flag. Every other item falls to the impression-count
        // test, except ALL_ORDERS, which is handled before this method is called.
        if (impressionItem.equals(SearchImpressionItem.WITH_IMPRESSION_DISCREPANCIES)) {
            term = new Term(WorklistImpression.IsAlert.getName(), Operator.EQUALS, "true");
        } else {
            // Impression list size greater than zero, that is, orders with at least one
            // impression.
            term = new Term(WorklistOrder.ImpressionListSize.getName(), Operator.GREATER, Term.getValueFromLong(0L));
        }
        return term;
    }

    private Term createPreferenceMatchTerm(SearchImpressionItem impressionItem) {
        // The wire path maps ALL_ORDERS to null, but saving it throws IllegalStateException, so
        // callers must drop that filter before saving.
        if (impressionItem.equals(SearchImpressionItem.ALL_ORDERS)) {
            throw new IllegalStateException("Should not save ");
        }
        // Keyed by the column identifier with the item's id as the value; convertFromPreferences
        // reads that value back through resolveId.
        return new Term(mColumn.getIdentifier(), Operator.EQUALS, impressionItem.getId());
    }
}
