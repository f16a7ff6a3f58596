/*
 * Turns the to-read table's column filters into a search Match and adds a to-read constraint
 * before the query is sent. create builds a fixed list of converters, each linking a column to a
 * model property. It picks the property that ASSIGNED_TO filters on, then passes the list and the
 * PRIORITY column to the generic builder. addWireConstraint changes the given match in place. A
 * match whose every clause already fixes an accession number is left alone. Otherwise each clause
 * is either limited to dictation lock states or stripped of orders locked or reserved by other
 * users, depending on a flag that setShowOrdersLockedByOthers can change later.
 */
package com.syrobex.rwl.toread;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchUtilities;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.StudyDateColumnFilterConverter;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.rwl.todo.filtering.ImageCountColumnFilterMatchConverter;
import com.syrobex.rwl.todo.filtering.PatientAgeColumnFilterConverter;
import com.syrobex.rwl.todo.filtering.StateColumnFilterMatchConverter;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.List;

public final class ToReadFilterMatchExpressionBuilder extends GenericFilterMatchExpressionBuilder {

    /**
     * Not final, because the setter may change it. The next addWireConstraint call reads the
     * current value.
     */
    private boolean mShowOrdersLockedByOthers;

    /**
     * Supplies TimeProvider.DEFAULT, which ends up in the observation-date converter.
     */
    public static ToReadFilterMatchExpressionBuilder create(final boolean showOrdersLockedByOthers,
            final boolean filterWithPacsAssignmentColumn) {
        return create(showOrdersLockedByOthers, filterWithPacsAssignmentColumn, TimeProvider.DEFAULT);
    }

    /**
     * @param showOrdersLockedByOthers true if we are showing orders locked by other users
     * @param filterWithPacsAssignmentColumn true if stuff should be filtered using the PACS assignment column
     */
    @VisibleForTesting
    public static ToReadFilterMatchExpressionBuilder create(final boolean showOrdersLockedByOthers,
            final boolean filterWithPacsAssignmentColumn, final TimeProvider timeProvider) {
        // For example, filterWithPacsAssignmentColumn true makes ASSIGNED_TO filter on
        // WorklistOrder.Assignee, and false makes it filter on
        // WorklistRequestedProcedure.ReportingDoctor.
        List<ColumnFilterMatchConverter> converters =
                createConverters(getAssigneeProperty(filterWithPacsAssignmentColumn), timeProvider);
        return new ToReadFilterMatchExpressionBuilder(converters, showOrdersLockedByOthers);
    }

    private ToReadFilterMatchExpressionBuilder(final List converters, final boolean showOrdersLockedByOthers) {
        super(converters, ToReadColumn.PRIORITY);
        mShowOrdersLockedByOthers = showOrdersLockedByOthers;
    }

    @Override
    public Match addWireConstraint(Match match, MatchConverterLookup converterLookup) {
        // Returns the same object it received, after the in-place changes.
        addToReadConstraint(match, converterLookup, mShowOrdersLockedByOthers);
        return match;
    }

    /**
     * If true, only orders whose lock state is dictatable, dictate-reserved, dictate-parked or dictate-locked are
     * shown; if false, orders locked or reserved by other users are excluded.
     */
    public void setShowOrdersLockedByOthers(boolean showOrdersLockedByOthers) {
        mShowOrdersLockedByOthers = showOrdersLockedByOthers;
    }

    static void addToReadConstraint(Match match, MatchConverterLookup matchConverterLookup,
                                    boolean showOrdersLockedByOthers) {
        // When allClausesContainAttributeEquals reports an accession-number equality in every
        // clause, no lock term is added. A direct accession search therefore is not narrowed by
        // lock state or owner.
        if (allClausesContainAttributeEquals(match, WorklistOrder.AccessionNumber.getName())) {
            return;
        }
        if (showOrdersLockedByOthers) {
            // The dictatable term is added to every clause, so no clause is left without the
            // lock-state limit.
            MatchUtilities.addTermToAllClauses(match, buildDictatableTerm());
        } else {
            // The lookup's username decides whose locks and reservations still count as the
            // current user's.
            WorklistSearchUtilities.addExcludeLockedAndReservedByOtherTerm(match, matchConverterLookup.getUsername());
        }
    }

    private static Term buildDictatableTerm() {
        // The four lock-state values are joined into a single operand for CONTAINSANY, so an order
        // in any one of them passes.
        String joinedStates = Operator.joinOperand(CollectionUtilities.finalList(
                "dictatable", "dictate-reserved",
                "dictate-parked", "dictate-locked"));
        return new Term(WorklistRequestedProcedure.LockState.getName(), Operator.CONTAINSANY, joinedStates);
    }

    private static List<ColumnFilterMatchConverter> createConverters(final ModelProperty assignedTo, final TimeProvider timeProvider) {
        // With the PACS flag set, ASSIGNED_TO and PACS_ASSIGNMENT both filter on
        // WorklistOrder.Assignee. Without it, ASSIGNED_TO and RIS_ASSIGNMENT both filter on
        // ReportingDoctor. Accession number and both lock fields use equality, and four entries
        // near the end use dedicated converter classes.
        return CollectionUtilities.finalList(
                exactlyInConverter(ToReadColumn.PRIORITY, WorklistScheduledProcedureStep.ScheduledProcedureStepPriority),
                containsAnyConverter(ToReadColumn.STUDY_DESCRIPTION, WorklistRequestedProcedure.StudyDescription),
                containsAnyConverter(ToReadColumn.ORGANIZATION, WorklistOrder.OrganizationCode),
                containsAnyConverter(ToReadColumn.MODALITY, WorklistScheduledProcedureStep.Modality),
                containsAnyConverter(ToReadColumn.ASSIGNED_TO, assignedTo),
                containsAnyConverter(ToReadColumn.PACS_ASSIGNMENT, WorklistOrder.Assignee),
                containsAnyConverter(ToReadColumn.RIS_ASSIGNMENT, WorklistRequestedProcedure.ReportingDoctor),
                containsAnyConverter(ToReadColumn.PATIENT_NAME, WorklistPatient.PatientName),
                containsAnyConverter(ToReadColumn.READING_GROUP, WorklistOrder.ReadingGroups),
                containsAnyConverter(ToReadColumn.PATIENT_ID, WorklistPatient.PatientId),
                containsAnyConverter(ToReadColumn.REFERRING_DOCTOR, WorklistOrder.ReferringDoctor),
                containsAnyConverter(ToReadColumn.ENTERING_ORGANIZATION, WorklistOrder.EnteringOrganization),
                exactlyInConverter(ToReadColumn.PATIENT_LOCATION, WorklistPatient.PatientLocationDepartment),
                exactlyInConverter(ToReadColumn.PATIENT_CLASS, WorklistPatient.PatientClass),
                exactlyInConverter(ToReadColumn.SITE_CODE, WorklistOrder.SiteCode),
                exactlyInConverter(ToReadColumn.ORGANIZATION, WorklistOrder.OrganizationCode),
                equalsConverter(ToReadColumn.ACCESSION_NUMBER, WorklistOrder.AccessionNumber),
                equalsConverter(ToReadColumn.LOCK_OWNER, WorklistRequestedProcedure.LockOwner),
                equalsConverter(ToReadColumn.LOCK_STATE, WorklistRequestedProcedure.LockState),
                new StudyDateColumnFilterConverter(timeProvider, ToReadColumn.OBSERVATION_DATE),
                new StateColumnFilterMatchConverter(ToReadColumn.STATE),
                new PatientAgeColumnFilterConverter(ToReadColumn.PATIENT_AGE),
                new ImageCountColumnFilterMatchConverter(ToReadColumn.IMAGE_COUNT),
                containsAnyConverter(ToReadColumn.PATIENT_INSURANCE_TYPE, WorklistPatient.PatientInsuranceType)
        );
    }

    private static NamedModelProperty getAssigneeProperty(final boolean filterWithPacsAssignmentColumn) {
        return filterWithPacsAssignmentColumn ? WorklistOrder.Assignee : WorklistRequestedProcedure.ReportingDoctor;
    }
}
