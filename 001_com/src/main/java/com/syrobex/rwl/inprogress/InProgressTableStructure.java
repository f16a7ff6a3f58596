package com.syrobex.rwl.inprogress;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.table.renderers.StudyDateCellRenderer;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.todo.table.AssignmentColumnFactory;
import com.syrobex.rwl.todo.table.NonDictatableHighlighter;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.todo.table.renderers.StateCellRenderer;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.TooltipProvider;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.LockOwnerPropertyExtractor;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.decorator.SortOrder;

public class InProgressTableStructure extends TodoTableStructure {

	/**
	 * Built once in the constructor and returned unchanged by getHighlighters on every call.
	 */
	private final List mHighlighters;

	public InProgressTableStructure(SiteConfiguration siteConfig,
									LocalImageCountProvider imageCountProvider,
									LocalOrderStateTracker stateTracker,
									String localUserName,
									List stateMatchers,
									LinkedHashMap<String, String> patientClassCodeMap,
									LinkedHashMap<String, String> patientLocationCodeMap,
									boolean patientAgeQueryImplemented,
									boolean patientInsuranceTypeSupported) {
		// Column setup comes after the super call and reads the inherited mPatientClassMapping and
		// mPatientLocationMapping rather than the constructor's map parameters. Highlighters are
		// built after the columns, with this structure passed in.
		super(patientClassCodeMap, patientLocationCodeMap);

		configureColumns(
				siteConfig,
				imageCountProvider,
				stateTracker,
				stateMatchers,
				patientAgeQueryImplemented,
				patientInsuranceTypeSupported);

		mHighlighters = CollectionUtilities.finalList(
				createHighlighters(stateTracker, this, siteConfig, localUserName));
	}

	private void configureColumns(
					SiteConfiguration siteConfig,
					LocalImageCountProvider imageCountProvider,
					LocalOrderStateTracker stateTracker,
					List stateMatchers,
					boolean patientAgeQueryImplemented,
					boolean patientInsuranceTypeSupported) {
		TodoTableCommonColumnFactory commonColumnFactory = new TodoTableCommonColumnFactory(this);
		// The state column takes the caller's stateMatchers, plus a renderer predicate that
		// noRenderOrderStatePredicate builds for IN_PROGRESS.
		commonColumnFactory.createOrderStateColumn(
				InProgressColumn.STATE,
				stateMatchers,
				StateCellRenderer.noRenderOrderStatePredicate(WorklistOrderState.IN_PROGRESS));
		// LOCK_STATE and LOCAL_STATE start hidden and unsorted. LOCAL_STATE reads its value
		// through the extractor that createStateExtractor makes from the state tracker.
		createColumn(InProgressColumn.LOCK_STATE, "Lock State", WorklistRequestedProcedure.LockState,
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED, false);
		createColumn(
				InProgressColumn.LOCAL_STATE, "Local State", LocalState.class, createStateExtractor(stateTracker),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
		// This Owner column is the one the builder's "Reserved for me" default filter matches
		// against the logged-in username.
		createColumn(InProgressColumn.LOCK_OWNER, "Owner", WorklistUser.class, new LockOwnerPropertyExtractor());
		commonColumnFactory.createOrderPriorityColumn(InProgressColumn.PRIORITY);
		commonColumnFactory.createPatientNameColumn(InProgressColumn.PATIENT_NAME);
		commonColumnFactory.createPatientClassColumn(InProgressColumn.PATIENT_CLASS, mPatientClassMapping);
		commonColumnFactory.createPatientLocationColumn(
				InProgressColumn.PATIENT_LOCATION, mPatientLocationMapping, DefaultColumnVisibility.NOT_VISIBLE);
		// Among the columns defined directly here, this is the only one given FIRST_DESCENDING.
		// Its tooltip depends on the site's study date source.
		createColumn(
				InProgressColumn.STUDY_DATE, "Study Date", Date.class, WorklistOrderUtils.createStudyDateExtractor(),
				DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_DESCENDING, new StudyDateCellRenderer(),
				TooltipProvider.getStudyDateTooltip(siteConfig.getStudyDateSource()));
		commonColumnFactory.createOrganizationColumn(InProgressColumn.ORGANIZATION, siteConfig);
		commonColumnFactory.createEnteringOrganizationColumn(InProgressColumn.ENTERING_ORGANIZATION);
		commonColumnFactory.createSiteCodeColumn(InProgressColumn.SITE_CODE);
		commonColumnFactory.createModalityColumn(InProgressColumn.MODALITY);
		commonColumnFactory.createStudyDescriptionColumn(InProgressColumn.STUDY_DESCRIPTION, siteConfig);
		AssignmentColumnFactory assignmentColumnFactory = new AssignmentColumnFactory(this);
		assignmentColumnFactory.createAssignedToColumn(InProgressColumn.ASSIGNED_TO, siteConfig);
		assignmentColumnFactory.createPacsAssignmentColumn(InProgressColumn.PACS_ASSIGNMENT);
		assignmentColumnFactory.createRisAssignmentColumn(InProgressColumn.RIS_ASSIGNMENT);
		commonColumnFactory.createAccessionNumColumn(InProgressColumn.ACCESSION_NUMBER);
		// Called only after the ACCESSION_NUMBER column has been created, so the permanent
		// ascending sort refers to an existing column.
		addPermanentlySortedColumn(InProgressColumn.ACCESSION_NUMBER, SortOrder.ASCENDING);
		// This is the IMAGE_COUNT column that InProgressPanel's refresher updates and that the
		// builder's "With images" filter targets, fed by the cached provider.
		commonColumnFactory.createImageCountColumn(InProgressColumn.IMAGE_COUNT, imageCountProvider);
		commonColumnFactory.createPatientIdColumn(InProgressColumn.PATIENT_ID);
		commonColumnFactory.createReadingGroupColumn(InProgressColumn.READING_GROUP);
		// The patient age column and the insurance type column below both receive the capability
		// flags the builder derived from the data service.
		commonColumnFactory.createPatientAgeColumn(InProgressColumn.PATIENT_AGE, patientAgeQueryImplemented);
		commonColumnFactory.createDateOfBirthColumn(InProgressColumn.DATE_OF_BIRTH);
		commonColumnFactory.createReferringDoctorColumn(InProgressColumn.REFERRING_DOCTOR);
		// The column's value class comes from ObservationDateTime, read through an
		// OldestDateTimeOrderExtractor. It starts hidden and unsorted, is drawn by
		// StudyDateCellRenderer, and has no tooltip (null).
		createColumn(InProgressColumn.OBSERVATION_DATE, "Observation Date",
					 WorklistScheduledProcedureStep.ObservationDateTime.getValueClass(),
					 new OldestDateTimeOrderExtractor(WorklistScheduledProcedureStep.ObservationDateTime),
					 DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED, new StudyDateCellRenderer(), null);
		commonColumnFactory.createRequestedDateColumn(InProgressColumn.REQUESTED_DATE_TIME);
		commonColumnFactory.createPatientInsuranceTypeColumn(
				InProgressColumn.PATIENT_INSURANCE_TYPE, patientInsuranceTypeSupported);
	}

	/**
	 * STATE is the single column kept visible, the same state column configureColumns creates
	 * first.
	 */
	@Override
	protected Set getAlwaysVisibleColumns() {
		return Collections.singleton(InProgressColumn.STATE);
	}

	@Override
	public List getHighlighters() {
		return mHighlighters;
	}

	/**
	 * This is static and is called from the constructor with the structure itself. Priority
	 * highlighting, added by addPriorityHighlighter keyed to the PRIORITY column, goes in before
	 * the NonDictatableHighlighter for the logged-in user and tracker.
	 */
	private static List createHighlighters(
			LocalOrderStateTracker tracker,
			TodoTableStructure structure,
			SiteConfiguration siteConfiguration,
			String loggedInUserId) {
		List highlighters = new ArrayList<>();
		addPriorityHighlighter(structure, siteConfiguration, highlighters, InProgressColumn.PRIORITY);
		highlighters.add(new NonDictatableHighlighter(loggedInUserId, tracker));
		return highlighters;
	}
}
