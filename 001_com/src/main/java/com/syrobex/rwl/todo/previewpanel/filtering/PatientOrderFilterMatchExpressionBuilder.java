/*
 * Turns the patient-order table's column filters into one server-bound Match by handing them to a
 * GenericFilterMatchExpressionBuilder that holds one converter per filterable column. Study
 * description uses a contains-any converter and modality an exactly-in converter. Body part uses
 * an exactly-in-collection converter over the order's body part list, and study date uses a date
 * converter that is given the TimeProvider. The relevant-prior column gets a converter whose every
 * conversion returns null. The wire-constraint hook is overridden so the combined match leaves
 * unchanged.
 */
package com.syrobex.rwl.todo.previewpanel.filtering;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.StudyDateColumnFilterConverter;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure.PatientOrderColumn;

import java.util.List;
import java.util.Set;

public class PatientOrderFilterMatchExpressionBuilder {
    
    /**
     * Configured once in the constructor and only read afterwards; every buildMatch call goes
     * through it.
     */
    private final GenericFilterMatchExpressionBuilder mBuilder;

    /** Default constructor. */
    public PatientOrderFilterMatchExpressionBuilder() {
        // Public entry point; uses the default time provider for study date filtering.
        this(TimeProvider.DEFAULT);
    }

    /**
     * Package-private so a caller in this package can supply another TimeProvider; only the study
     * date converter receives it.
     */
    PatientOrderFilterMatchExpressionBuilder(final TimeProvider timeProvider) {
        mBuilder = new GenericFilterMatchExpressionBuilder(createConverters(timeProvider), null) {
            
            // Returning finalMatch as is means the wire match holds only what the column
            // converters produced, with nothing added on top.
            @Override
            public Match addWireConstraint(final Match finalMatch, final MatchConverterLookup converter) {
                // Don't need to add any wire constraints.
                return finalMatch;
            }
        };
    }

    /**
     * Builds a wire-level (i.e. server bound) query.
     */
    public Match buildMatch(final Set columnFilters, final MatchConverterLookup converterLookup) {
        // Each filter in the set is resolved through the converters listed in createConverters, so
        // the columns this class can filter on are exactly the ones listed there.
        return mBuilder.buildWireMatch(columnFilters, converterLookup);
    }

    private static List createConverters(final TimeProvider timeProvider) {
        // Each entry pairs a table column with the worklist property it queries; RELEVANT_PRIOR
        // still gets an entry, but it contributes no match.
        return CollectionUtilities.finalList(
            GenericFilterMatchExpressionBuilder.containsAnyConverter(PatientOrderColumn.STUDY_DESCRIPTION,
                    WorklistRequestedProcedure.StudyDescription),
            GenericFilterMatchExpressionBuilder.<String> exactlyInConverter(PatientOrderColumn.MODALITY,
                    WorklistScheduledProcedureStep.Modality),
            GenericFilterMatchExpressionBuilder.<String> exactlyInCollectionConverter(PatientOrderColumn.BODY_PART,
                    WorklistOrder.BodyPartList),
            new StudyDateColumnFilterConverter(timeProvider, PatientOrderColumn.STUDY_DATE),
            createNullColumnFilterConverter(PatientOrderColumn.RELEVANT_PRIOR));
    }

    /** 
     * Creates a converter for the given column that produces no match and no filter definition.
     */
    private static ColumnFilterMatchConverter createNullColumnFilterConverter(final GenericTableColumn column) {
        // Every conversion returns null, so the column yields no preference match, no wire match
        // and no filter definition restored from preferences; only getColumn and isContextual give
        // real answers.
        return new ColumnFilterMatchConverter() {

            public Match convertToPreferenceMatch(final List filterDrivers) {
                return null;
            }

            public Match convertToWireMatch(final List filterDrivers, final MatchConverterLookup converter) {
                return null;
            }

            public ColumnFilterDefinition convertFromPreferences(final Match match, final MatchConverterLookup converter) {
                return null;
            }

            public GenericTableColumn getColumn() {
                return column;
            }

            public boolean isContextual() {
                return false;
            }

        };

    }

}
