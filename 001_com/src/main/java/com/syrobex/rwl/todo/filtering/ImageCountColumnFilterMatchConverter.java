/*
 * Converts the image-count column filter, which supports only "has remote images", between a UI
 * value of Boolean TRUE and a single-term Match. Wire matches use the order-level remote image
 * count term when the lookup reports that property as supported, and the requested-procedure term
 * otherwise. Preference matches always use the requested-procedure term, and
 * convertFromPreferences accepts only that term. Saved filters therefore have one form whatever
 * the lookup supports.
 */
package com.syrobex.rwl.todo.filtering;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

/**
 * Match converter for the image count column which indicates whether there are remote images or not.
 */
public class ImageCountColumnFilterMatchConverter extends ColumnFilterMatchConverter {
    /**
     * Count greater than zero, the only condition this filter can express. It is also the only
     * form written to and read from preferences.
     */
    private static final Term DEPRECATED_REMOTE_IMAGE_COUNT_TERM =
        new Term(WorklistRequestedProcedure.RemoteImageCount.getName(), Operator.GREATER, "0");

    private static final Term ORDER_REMOTE_IMAGE_COUNT_TERM =
        new Term(WorklistOrder.OrderRemoteImageCount.getName(), Operator.GREATER, "0");

    private final GenericTableColumn mAssociatedColumn;

    public ImageCountColumnFilterMatchConverter(GenericTableColumn associatedColumn) {
        mAssociatedColumn = associatedColumn;
    }

    @Override
    public GenericTableColumn getColumn() {
        return mAssociatedColumn;
    }

    @Override
    public boolean isContextual() {
        return false;
    }

    @Override
    public Match convertToWireMatch(final List filterColumnValues, final MatchConverterLookup matchConverterLookup) {
        // The term is chosen on each call from the lookup, so the same filter can produce
        // different wire terms for different lookups.
        return convertToMatch(filterColumnValues, matchConverterLookup.isOrderRemoteImageCountPropertySupported()
            ? ORDER_REMOTE_IMAGE_COUNT_TERM : DEPRECATED_REMOTE_IMAGE_COUNT_TERM);
    }

    @Override
    public Match convertToPreferenceMatch(final List filterColumnValues) {
        return convertToMatch(filterColumnValues, DEPRECATED_REMOTE_IMAGE_COUNT_TERM);
    }

    private Match convertToMatch(final List<?> filterColumnValues, final Term remoteImageCountTerm) {
        // Exactly one value is required; an empty or multi-value list is rejected.
        if (filterColumnValues.size() != 1) {
            throw new IllegalArgumentException(
                    "IMAGE COUNT filter can only process one value. Got: " + filterColumnValues);
        }
        Object imageCountValue = filterColumnValues.get(0);
        if (!(imageCountValue instanceof Boolean)) {
            throw new IllegalArgumentException(
                    "IMAGE COUNT filter value requires Boolean value, not " + imageCountValue.getClass());
        }
        final Boolean wantImageCountNonZero = (Boolean) imageCountValue;

        // FALSE (no remote images) has no term and is rejected rather than ignored.
        if (!wantImageCountNonZero) {
            throw new IllegalArgumentException("Unsupported image count filter: " + wantImageCountNonZero);
        }
        return new Match(new Clause(CollectionUtilities.finalList(new Term[]{remoteImageCountTerm})));
    }

    @Override
    public ColumnFilterDefinition convertFromPreferences(final Match savedFilterMatch,
            final MatchConverterLookup matchConverterLookup) {
        final Term resultTerm = getAndAssertSingleTerm(savedFilterMatch);

        // Relies on Term equality, so a saved order-level term, or one with a different operator
        // or value, is rejected.
        if (!resultTerm.equals(DEPRECATED_REMOTE_IMAGE_COUNT_TERM)) {
            throw new IllegalArgumentException("Unsupported term for the remote image count filter: " + resultTerm);
        }

        // Restores the single TRUE value that convertToMatch requires, completing the round trip.
        return new ColumnFilterDefinition(getColumn(), CollectionUtilities.finalList(new Boolean[]{Boolean.TRUE}));
    }
}
