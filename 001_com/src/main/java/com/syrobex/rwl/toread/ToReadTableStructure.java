/*
 * Builds the column layout and row highlighting for a worklist table of orders waiting to be read.
 * The constructor gives the patient class and location mappings to the superclass, registers every
 * column, and then builds the highlighters. That order matters because the highlighters look up
 * the due-in column's index, which exists only once the columns are registered. Most columns come
 * from the shared common and assignment column factories; the rest are created directly with their
 * own extractors and renderers. The highlighter list is built once and the same list is returned
 * on every request.
 */
package com.syrobex.rwl.toread;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.table.renderers.StudyDateCellRenderer;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.todo.table.AlmostDueHighlighter;
import com.syrobex.rwl.todo.table.AssignmentColumnFactory;
import com.syrobex.rwl.todo.table.NonDictatableHighlighter;
import com.syrobex.rwl.todo.table.OverdueHighlighter;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.todo.table.renderers.DueInCellRenderer;
import com.syrobex.rwl.todo.table.renderers.StateCellRenderer;
import com.syrobex.rwl.util.DueInObject;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.TooltipProvider;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.DueInExtractor;
import com.syrobex.rwl.util.extractors.LockOwnerPropertyExtractor;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.decorator.SortOrder;

public class ToReadTableStructure
	extends TodoTableStructure
{
	/**
	 * Raw list holding the highlighters built in the constructor, wrapped by
	 * CollectionUtilities.finalList; getHighlighters returns this same object each time.
	 */
	private final List mHighlighters;

	public ToReadTableStructure(SiteConfiguration siteConfiguration, LocalImageCountProvider imageCountProvider, LocalOrderStateTracker localOrderStateTracker, String nonDictatableMessage, List<WorklistOrderState> orderStates, final LinkedHashMap<String, String> patientClassMapping,
								final LinkedHashMap<String, String> patientLocationMapping, boolean showPatientAge, boolean showPatientInsuranceType)
	{
		// configureColumns reads the inherited mPatientClassMapping and mPatientLocationMapping
		// fields, so the superclass receives the mappings before any column is created.
		super(patientClassMapping, patientLocationMapping);
		configureColumns(siteConfiguration, imageCountProvider, localOrderStateTracker, orderStates, showPatientAge, showPatientInsuranceType);
		// Has to follow configureColumns because createHighlighters asks this structure for the
		// DUE_IN column index; it passes this while the constructor is still running.
		mHighlighters = CollectionUtilities.finalList(createHighlighters(localOrderStateTracker, this, siteConfiguration, nonDictatableMessage));
	}

	@SuppressWarnings("unchecked")
	private void configureColumns(SiteConfiguration siteConfig, LocalImageCountProvider imageCountProvider, LocalOrderStateTracker localOrderStateTracker, List<WorklistOrderState> orderStates, boolean showPatientAge, boolean showPatientInsuranceType)
	{
		// The state column gets a renderer predicate built for WorklistOrderState.TO_READ,
		// together with the list of order states passed in.
		TodoTableCommonColumnFactory common = new TodoTableCommonColumnFactory(this);
		common.createOrderStateColumn(ToReadColumn.STATE, orderStates, StateCellRenderer.noRenderOrderStatePredicate(WorklistOrderState.TO_READ));
		// The lock state comes straight from the WorklistRequestedProcedure.LockState attribute,
		// with no separate extractor. The column is hidden and unsorted by default, and the
		// trailing false is passed on to createColumn.
		createColumn(ToReadColumn.LOCK_STATE, "Lock State", WorklistRequestedProcedure.LockState, DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED, false);
		// Local state is read through the LocalOrderStateTracker rather than from the order data,
		// and the column is hidden by default.
		createColumn(ToReadColumn.LOCAL_STATE, "Local State", LocalState.class, createStateExtractor(localOrderStateTracker), DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
		createColumn(ToReadColumn.DUE_IN, "Due In", DueInObject.class, new DueInExtractor(), new DueInCellRenderer());
		createColumn(ToReadColumn.LOCK_OWNER, "Owner", WorklistUser.class, new LockOwnerPropertyExtractor());
		common.createOrderPriorityColumn(ToReadColumn.PRIORITY);
		common.createPatientNameColumn(ToReadColumn.PATIENT_NAME);
		common.createPatientClassColumn(ToReadColumn.PATIENT_CLASS, mPatientClassMapping);
		common.createPatientLocationColumn(ToReadColumn.PATIENT_LOCATION, mPatientLocationMapping, DefaultColumnVisibility.NOT_VISIBLE);
		// Study Date is the only column created here with TernarySortOrder.FIRST_DESCENDING. Its
		// tooltip text depends on the study date source in the site configuration.
		createColumn(ToReadColumn.OBSERVATION_DATE, "Study Date", Date.class, WorklistOrderUtils.createStudyDateExtractor(), DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_DESCENDING, new StudyDateCellRenderer(),
					 TooltipProvider.getStudyDateTooltip(siteConfig.getStudyDateSource()));
		common.createOrganizationColumn(ToReadColumn.ORGANIZATION, siteConfig);
		common.createEnteringOrganizationColumn(ToReadColumn.ENTERING_ORGANIZATION);
		common.createSiteCodeColumn(ToReadColumn.SITE_CODE);
		common.createModalityColumn(ToReadColumn.MODALITY);
		common.createStudyDescriptionColumn(ToReadColumn.STUDY_DESCRIPTION, siteConfig);
		AssignmentColumnFactory assignment = new AssignmentColumnFactory(this);
		assignment.createAssignedToColumn(ToReadColumn.ASSIGNED_TO, siteConfig);
		assignment.createPacsAssignmentColumn(ToReadColumn.PACS_ASSIGNMENT);
		assignment.createRisAssignmentColumn(ToReadColumn.RIS_ASSIGNMENT);
		common.createAccessionNumColumn(ToReadColumn.ACCESSION_NUMBER);
		// Right after the accession number column is created, it is registered with a fixed
		// ascending SortOrder through addPermanentlySortedColumn.
		addPermanentlySortedColumn(ToReadColumn.ACCESSION_NUMBER, SortOrder.ASCENDING);
		common.createImageCountColumn(ToReadColumn.IMAGE_COUNT, imageCountProvider);
		common.createPatientIdColumn(ToReadColumn.PATIENT_ID);
		common.createReadingGroupColumn(ToReadColumn.READING_GROUP);
		common.createPatientAgeColumn(ToReadColumn.PATIENT_AGE, showPatientAge);
		common.createDateOfBirthColumn(ToReadColumn.DATE_OF_BIRTH);
		common.createReferringDoctorColumn(ToReadColumn.REFERRING_DOCTOR);
		// The column's value class is taken from the ObservationDateTime attribute itself, so the
		// column type matches what the extractor returns. The column is hidden and unsorted by
		// default, and its tooltip is null.
		createColumn(ToReadColumn.ACTUAL_OBSERVATION_DATE, "Observation Date", WorklistScheduledProcedureStep.ObservationDateTime.getValueClass(), new OldestDateTimeOrderExtractor(WorklistScheduledProcedureStep.ObservationDateTime), DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED, new StudyDateCellRenderer(), null);
		// Uses the same extractor type as the observation date column, but over
		// CompletionDateTime, and calls the shorter createColumn overload, so visibility and
		// sorting stay at that overload's defaults.
		createColumn(ToReadColumn.COMPLETED_DATE, "Completed Date", WorklistScheduledProcedureStep.CompletionDateTime.getValueClass(), new OldestDateTimeOrderExtractor(WorklistScheduledProcedureStep.CompletionDateTime), new StudyDateCellRenderer());
		common.createRequestedDateColumn(ToReadColumn.REQUESTED_DATE_TIME);
		common.createPatientInsuranceTypeColumn(ToReadColumn.PATIENT_INSURANCE_TYPE, showPatientInsuranceType);
	}

	@Override
	public List getHighlighters()
	{
		return mHighlighters;
	}

	@Override
	protected Set getAlwaysVisibleColumns()
	{
		// Makes the state column the only one the user cannot hide.
		return Collections.singleton(ToReadColumn.STATE);
	}

	/**
	 * Static, so it works only on the structure passed in. The due-in column index is read once
	 * here, so the highlighters keep whatever position the column had when they were built.
	 */
	private static List createHighlighters(LocalOrderStateTracker localOrderStateTracker, TodoTableStructure tableStructure, SiteConfiguration siteConfig, String nonDictatableMessage)
	{
		List result = new ArrayList<>();
		// The inherited helper appends the priority highlighter to result, so it comes first in
		// the list.
		addPriorityHighlighter(tableStructure, siteConfig, result, ToReadColumn.PRIORITY);
		// Both due-date highlighters are given the same DUE_IN column index.
		result.add(new AlmostDueHighlighter(tableStructure.getColumnIndex(ToReadColumn.DUE_IN)));
		result.add(new OverdueHighlighter(tableStructure.getColumnIndex(ToReadColumn.DUE_IN)));
		// Unlike the others, this highlighter takes no column index; it works from the message and
		// the local state tracker.
		result.add(new NonDictatableHighlighter(nonDictatableMessage, localOrderStateTracker));
		return result;
	}
}
