/*
 * Builds search match expressions for the history table from its column filters. It uses a fixed
 * list of per-column converters and passes PRIORITY as the column argument of the generic builder.
 * Most converters map one column to one worklist data field with contains-any, exactly-in or
 * equals matching. Study date, patient age, last-dictated date, image count and state use
 * dedicated converters. No wire constraint is added.
 */
package com.syrobex.rwl.history;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.StudyDateColumnFilterConverter;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.rwl.todo.filtering.ImageCountColumnFilterMatchConverter;
import com.syrobex.rwl.todo.filtering.LastDictatedDateColumnFilterConverter;
import com.syrobex.rwl.todo.filtering.PatientAgeColumnFilterConverter;
import com.syrobex.rwl.todo.filtering.StateColumnFilterMatchConverter;

import java.util.List;

public class HistoryFilterMatchExpressionBuilder extends GenericFilterMatchExpressionBuilder {

    /**
     * The session time reaches only the last-dictated converter; the study date and last-dictated
     * converters read the clock from TimeProvider.DEFAULT.
     */
    public HistoryFilterMatchExpressionBuilder(long sessionTime) {
        super(createConverters(sessionTime), HistoryColumn.PRIORITY);
    }

    @Override
    protected Match addWireConstraint(Match matchExpression, MatchConverterLookup converters) {
        return matchExpression;
    }

    /**
     * Converters are built fresh for each instance, so a builder keeps the session time it was
     * created with.
     */
    private static List createConverters(long sessionTime) {
        // Examples of the pairings: PRIORITY matches ScheduledProcedureStepPriority with
        // exactly-in, PATIENT_LOCATION matches the patient location department, and
        // ACCESSION_NUMBER needs an equal value.
        return CollectionUtilities.finalList(new ColumnFilterMatchConverter[] {
              exactlyInConverter(HistoryColumn.PRIORITY, WorklistScheduledProcedureStep.ScheduledProcedureStepPriority),
              containsAnyConverter(HistoryColumn.STUDY_DESCRIPTION, WorklistRequestedProcedure.StudyDescription),
              containsAnyConverter(HistoryColumn.ORGANIZATION, WorklistOrder.OrganizationCode),
              containsAnyConverter(HistoryColumn.MODALITY, WorklistScheduledProcedureStep.Modality),
              containsAnyConverter(HistoryColumn.PATIENT_NAME, WorklistPatient.PatientName),
              containsAnyConverter(HistoryColumn.READING_GROUP, WorklistOrder.ReadingGroups),
              containsAnyConverter(HistoryColumn.PATIENT_ID, WorklistPatient.PatientId),
              containsAnyConverter(HistoryColumn.REFERRING_DOCTOR, WorklistOrder.ReferringDoctor),
              containsAnyConverter(HistoryColumn.ENTERING_ORGANIZATION, WorklistOrder.EnteringOrganization),
              exactlyInConverter(HistoryColumn.PATIENT_LOCATION, WorklistPatient.PatientLocationDepartment),
              exactlyInConverter(HistoryColumn.PATIENT_CLASS, WorklistPatient.PatientClass),
              exactlyInConverter(HistoryColumn.SITE_CODE, WorklistOrder.SiteCode),
              exactlyInConverter(HistoryColumn.ORGANIZATION, WorklistOrder.OrganizationCode),
              equalsConverter(HistoryColumn.ACCESSION_NUMBER, WorklistOrder.AccessionNumber),
              new StudyDateColumnFilterConverter(TimeProvider.DEFAULT, HistoryColumn.STUDY_DATE),
              new PatientAgeColumnFilterConverter(HistoryColumn.PATIENT_AGE),
              new LastDictatedDateColumnFilterConverter(TimeProvider.DEFAULT, HistoryColumn.LAST_DICTATED, sessionTime),
              new ImageCountColumnFilterMatchConverter(HistoryColumn.IMAGE_COUNT),
              new StateColumnFilterMatchConverter(HistoryColumn.STATE),
              containsAnyConverter(HistoryColumn.PATIENT_INSURANCE_TYPE, WorklistPatient.PatientInsuranceType) });
    }
}
