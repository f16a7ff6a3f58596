/*
 * Translates the in-progress table's column filters into a search Match. Each column is paired
 * with a worklist model property and a matching mode: exact set membership, contains-any text,
 * equality, or a dedicated converter. create picks the property behind the "assigned to" column,
 * builds the converter list and hands it to the generic base builder together with the PRIORITY
 * column. addWireConstraint can then add a term that excludes orders locked or reserved by another
 * user, using the username from the converter lookup.
 */
package com.syrobex.rwl.inprogress;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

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

public final class InProgressFilterMatchExpressionBuilder extends GenericFilterMatchExpressionBuilder {

	/**
	 * Fixed at construction; decides whether addWireConstraint adds the exclusion term.
	 */
	private final boolean mHideOrdersReservedByOthers;

	/**
	 * The constructor is private, so this factory is the only way to obtain a builder. Example:
	 * with usePacsAssigneeProperty true, ASSIGNED_TO filters WorklistOrder.Assignee, the same
	 * property as PACS_ASSIGNMENT. With false it filters
	 * WorklistRequestedProcedure.ReportingDoctor, the same as RIS_ASSIGNMENT.
	 */
	public static InProgressFilterMatchExpressionBuilder create(boolean hideOrdersReservedByOthers,
			boolean usePacsAssigneeProperty) {
		List<ColumnFilterMatchConverter> converters = createConverters(getAssigneeProperty(usePacsAssigneeProperty));
		return new InProgressFilterMatchExpressionBuilder(converters, hideOrdersReservedByOthers);
	}

	private InProgressFilterMatchExpressionBuilder(List<ColumnFilterMatchConverter> converters,
			boolean hideOrdersReservedByOthers) {
		super(converters, InProgressColumn.PRIORITY);
		mHideOrdersReservedByOthers = hideOrdersReservedByOthers;
	}

	@Override
	protected Match addWireConstraint(Match baseMatch, MatchConverterLookup converterLookup) {
		// When the flag is false, baseMatch comes back unchanged; in both cases the same Match
		// instance that was passed in is returned.
		if (mHideOrdersReservedByOthers) {
			WorklistSearchUtilities.addExcludeLockedAndReservedByOtherTerm(baseMatch, converterLookup.getUsername());
		}
		return baseMatch;
	}

	private static List<ColumnFilterMatchConverter> createConverters(ModelProperty assigneeProperty) {
		// Converter kinds follow the filter editors: chooser columns such as priority, patient
		// location, patient class and site code use exact membership. Free-text columns use
		// contains-any, and accession number and the lock columns use equality. Study date,
		// patient age, state and image count get their own converter classes.
		return CollectionUtilities.finalList(
				exactlyInConverter(InProgressColumn.PRIORITY, WorklistScheduledProcedureStep.ScheduledProcedureStepPriority),
				containsAnyConverter(InProgressColumn.STUDY_DESCRIPTION,
						WorklistRequestedProcedure.StudyDescription),
				containsAnyConverter(InProgressColumn.ORGANIZATION,
						WorklistOrder.OrganizationCode),
				containsAnyConverter(InProgressColumn.MODALITY,
						WorklistScheduledProcedureStep.Modality),
				containsAnyConverter(InProgressColumn.ASSIGNED_TO,
						assigneeProperty),
				containsAnyConverter(InProgressColumn.PACS_ASSIGNMENT,
						WorklistOrder.Assignee),
				containsAnyConverter(InProgressColumn.RIS_ASSIGNMENT,
						WorklistRequestedProcedure.ReportingDoctor),
				containsAnyConverter(InProgressColumn.PATIENT_NAME,
						WorklistPatient.PatientName),
				containsAnyConverter(InProgressColumn.READING_GROUP,
						WorklistOrder.ReadingGroups),
				containsAnyConverter(InProgressColumn.PATIENT_ID,
						WorklistPatient.PatientId),
				containsAnyConverter(InProgressColumn.REFERRING_DOCTOR,
						WorklistOrder.ReferringDoctor),
				containsAnyConverter(InProgressColumn.ENTERING_ORGANIZATION,
						WorklistOrder.EnteringOrganization),
				exactlyInConverter(InProgressColumn.PATIENT_LOCATION,
						WorklistPatient.PatientLocationDepartment),
				exactlyInConverter(InProgressColumn.PATIENT_CLASS,
						WorklistPatient.PatientClass),
				exactlyInConverter(InProgressColumn.SITE_CODE,
						WorklistOrder.SiteCode),
				exactlyInConverter(InProgressColumn.ORGANIZATION,
						WorklistOrder.OrganizationCode),
				equalsConverter(InProgressColumn.ACCESSION_NUMBER, WorklistOrder.AccessionNumber),
				equalsConverter(InProgressColumn.LOCK_OWNER, WorklistRequestedProcedure.LockOwner),
				equalsConverter(InProgressColumn.LOCK_STATE, WorklistRequestedProcedure.LockState),
				new StudyDateColumnFilterConverter(TimeProvider.DEFAULT, InProgressColumn.STUDY_DATE),
				new PatientAgeColumnFilterConverter(InProgressColumn.PATIENT_AGE),
				new StateColumnFilterMatchConverter(InProgressColumn.STATE),
				new ImageCountColumnFilterMatchConverter(InProgressColumn.IMAGE_COUNT),
				containsAnyConverter(InProgressColumn.PATIENT_INSURANCE_TYPE,
						WorklistPatient.PatientInsuranceType)
		);
	}

	// The "assigned to" column filters on either the PACS assignee or the RIS reporting doctor.
	private static NamedModelProperty getAssigneeProperty(boolean usePacsAssigneeProperty) {
		// Driven directly by create's usePacsAssigneeProperty argument; the order-level property
		// is chosen only when it is true.
		if (usePacsAssigneeProperty) {
			return WorklistOrder.Assignee;
		}
		return WorklistRequestedProcedure.ReportingDoctor;
	}
}
