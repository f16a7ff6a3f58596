package com.syrobex.rwl.history;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.table.renderers.StudyDateCellRenderer;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.todo.table.renderers.StateCellRenderer;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.TooltipProvider;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.LastDictatedDateExtractor;
import com.syrobex.rwl.util.extractors.LockOwnerPropertyExtractor;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.decorator.SortOrder;

public class HistoryTableStructure extends TodoTableStructure {

	private List mHighlighters;

	public HistoryTableStructure(SiteConfiguration configuration, LocalImageCountProvider localImageCountProvider,
			String currentUser, List<WorklistOrderState> orderStates, LinkedHashMap<String, String> patientClassMapping,
			LinkedHashMap<String, String> patientLocationMapping, boolean showPatientAge,
			boolean showPatientInsuranceType) {

		super(patientClassMapping, patientLocationMapping);

		// configureColumns reads the inherited mPatientClassMapping and mPatientLocationMapping
		// fields, so it runs only after the superclass constructor has received those mappings.
		configureColumns(configuration, localImageCountProvider, currentUser, orderStates, showPatientAge,
				showPatientInsuranceType);

		// Highlighters are built after the columns, so the PRIORITY column that the priority
		// highlighter refers to already exists when it is attached.
		this.mHighlighters = CollectionUtilities.finalList(createHighlighters(this, configuration));
	}

	private void configureColumns(SiteConfiguration configuration, LocalImageCountProvider localImageCountProvider,
			String currentUser, List<WorklistOrderState> orderStates, boolean showPatientAge,
			boolean showPatientInsuranceType) {
		// The factory is bound to this structure, so each create call adds its column here. Call
		// order is also the order in which the columns are created.
		TodoTableCommonColumnFactory factory = new TodoTableCommonColumnFactory(this);

		factory.createOrderStateColumn(HistoryColumn.STATE, orderStates,
				StateCellRenderer.noRenderOrderStatePredicate(WorklistOrderState.DICTATED));
		// The extractor is given the current user name. The column starts sorted descending and
		// shows dates with the same renderer as the study date columns.
		createColumn(HistoryColumn.LAST_DICTATED, "Last Dictated", Date.class,
				new LastDictatedDateExtractor(currentUser), DefaultColumnVisibility.VISIBLE,
				TernarySortOrder.FIRST_DESCENDING, new StudyDateCellRenderer(), null);
		factory.createOrderPriorityColumn(HistoryColumn.PRIORITY);
		factory.createPatientNameColumn(HistoryColumn.PATIENT_NAME);
		factory.createPatientClassColumn(HistoryColumn.PATIENT_CLASS, mPatientClassMapping);
		factory.createPatientLocationColumn(HistoryColumn.PATIENT_LOCATION, mPatientLocationMapping,
				DefaultColumnVisibility.NOT_VISIBLE);
		// The tooltip text depends on which study date source the site configuration names.
		createColumn(HistoryColumn.STUDY_DATE, "Study Date", Date.class,
				WorklistOrderUtils.createStudyDateExtractor(), DefaultColumnVisibility.VISIBLE,
				TernarySortOrder.NOT_SORTED, new StudyDateCellRenderer(),
				TooltipProvider.getStudyDateTooltip(configuration.getStudyDateSource()));

		factory.createOrganizationColumn(HistoryColumn.ORGANIZATION, configuration);
		factory.createEnteringOrganizationColumn(HistoryColumn.ENTERING_ORGANIZATION);
		factory.createSiteCodeColumn(HistoryColumn.SITE_CODE);
		factory.createModalityColumn(HistoryColumn.MODALITY);
		factory.createStudyDescriptionColumn(HistoryColumn.STUDY_DESCRIPTION, configuration);
		factory.createAccessionNumColumn(HistoryColumn.ACCESSION_NUMBER);
		// Accession number is registered with a fixed ascending order in addition to its column.
		// The table therefore keeps that ordering alongside whatever sort the user picks.
		addPermanentlySortedColumn(HistoryColumn.ACCESSION_NUMBER, SortOrder.ASCENDING);
		factory.createImageCountColumn(HistoryColumn.IMAGE_COUNT, localImageCountProvider);
		factory.createPatientIdColumn(HistoryColumn.PATIENT_ID);
		factory.createReadingGroupColumn(HistoryColumn.READING_GROUP);
		// Whether the patient age column is shown is passed in by the caller rather than fixed
		// here.
		factory.createPatientAgeColumn(HistoryColumn.PATIENT_AGE, showPatientAge);
		factory.createDateOfBirthColumn(HistoryColumn.DATE_OF_BIRTH);
		factory.createReferringDoctorColumn(HistoryColumn.REFERRING_DOCTOR);

		// This shorter overload takes its value class from the completion date-time attribute. It
		// reads the value through an extractor that picks the oldest date-time among the order's
		// steps for that attribute.
		createColumn(HistoryColumn.COMPLETED_DATE, "Completed Date",
				WorklistScheduledProcedureStep.CompletionDateTime.getValueClass(),
				new OldestDateTimeOrderExtractor(WorklistScheduledProcedureStep.CompletionDateTime),
				new StudyDateCellRenderer());

		// Built the same way as Completed Date, but for observation date-time, and hidden by
		// default.
		createColumn(HistoryColumn.OBSERVATION_DATE, "Observation Date",
				WorklistScheduledProcedureStep.ObservationDateTime.getValueClass(),
				new OldestDateTimeOrderExtractor(WorklistScheduledProcedureStep.ObservationDateTime),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED, new StudyDateCellRenderer(), null);

		factory.createRequestedDateColumn(HistoryColumn.REQUESTED_DATE_TIME);
		// Lock state is bound directly to a requested-procedure property rather than through an
		// extractor, and starts hidden and unsorted.
		createColumn(HistoryColumn.LOCK_STATE, "Lock State", WorklistRequestedProcedure.LockState,
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED, false);
		createColumn(HistoryColumn.LOCK_OWNER, "Owner", WorklistUser.class, new LockOwnerPropertyExtractor());
		// The caller's flag decides whether the insurance type column is shown.
		factory.createPatientInsuranceTypeColumn(HistoryColumn.PATIENT_INSURANCE_TYPE, showPatientInsuranceType);		
	}

	/**
	 * Keeping STATE always visible means the order state column cannot be hidden along with the
	 * others.
	 */
	@Override
	protected Set getAlwaysVisibleColumns() {
		return Collections.singleton(HistoryColumn.STATE);
	}

	@Override
	public List getHighlighters() {
		return this.mHighlighters;
	}

	/**
	 * This is static and receives the structure explicitly because it is called from the
	 * constructor with this. Only the priority highlighter, keyed to HistoryColumn.PRIORITY, is
	 * added.
	 */
	private static List createHighlighters(TodoTableStructure structure, SiteConfiguration configuration) {
		ArrayList list = new ArrayList();
		addPriorityHighlighter(structure, configuration, list, HistoryColumn.PRIORITY);
		return list;
	}
}
