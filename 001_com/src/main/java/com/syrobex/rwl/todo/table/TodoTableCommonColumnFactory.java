package com.syrobex.rwl.todo.table;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.table.renderers.StudyDateCellRenderer;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.todo.table.renderers.ImpressionCellRenderer;
import com.syrobex.rwl.todo.table.renderers.StateCellRenderer;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.extractors.ImpressionStateExtractor;
import com.syrobex.rwl.util.extractors.LocalImageCountExtractor;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.rwl.util.extractors.OrderPriorityExtractor;
import com.syrobex.rwl.util.extractors.OrderPropertyComparableExtractor;
import com.syrobex.rwl.util.extractors.OrderStateExtractor;
import com.syrobex.rwl.util.extractors.OrganizationNameExtractor;
import com.syrobex.rwl.util.extractors.PatientAgeExtractor;
import com.syrobex.rwl.util.extractors.PatientClassExtractor;
import com.syrobex.rwl.util.extractors.PatientDobComparableExtractor;
import com.syrobex.rwl.util.extractors.PatientLocationExtractor;
import com.syrobex.rwl.util.extractors.PatientNameExtractor;
import com.syrobex.rwl.util.extractors.PatientPropertyComparableExtractor;
import com.syrobex.rwl.util.extractors.ReadingGroupPropertyExtractor;
import com.syrobex.rwl.util.extractors.ReferringDoctorExtractor;
import com.syrobex.rwl.util.extractors.RequestedProcedurePropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.ScheduledProcedureStepPropertyOrderExtractor;

import DateUtilities.DicomAgeString;

import java.util.Date;
import java.util.List;
import java.util.Map;


/**
 * Creates the columns that the worklist tables share, each with its name, extractor, renderer
 * and default visibility, in the given table structure.
 */
public class TodoTableCommonColumnFactory {

	private final TodoTableStructure mStructure;

	public TodoTableCommonColumnFactory(TodoTableStructure structure) {
		// Checked here so that a missing structure fails at construction and not at the first
		// column created.
		mStructure = Preconditions.checkNotNull(structure);
	}

	/**
	 * State icon column with no header text; every state is drawn.
	 */
	public void createOrderStateColumn(GenericTableColumn column, List orderStateRules) {
		// Both overloads share the extractor built from the state rules and differ only in the
		// renderer.
		mStructure.createColumn(column, " ", Comparable.class, new OrderStateExtractor(orderStateRules),
				new StateCellRenderer());
	}

	/**
	 * State icon column that draws nothing for the states the predicate rejects.
	 */
	public void createOrderStateColumn(GenericTableColumn column, List orderStateRules, Predicate renderOrderStateFilter) {
		// The predicate goes only to the renderer, so the extracted values, and sorting or
		// filtering on them, still include every state.
		mStructure.createColumn(column, " ", Comparable.class, new OrderStateExtractor(orderStateRules),
				new StateCellRenderer(renderOrderStateFilter));
	}

	public void createImpressionColumn(GenericTableColumn column) {
		mStructure.createColumn(column, "Impression", Comparable.class, new ImpressionStateExtractor(),
				new ImpressionCellRenderer());
	}

	public void createOrderPriorityColumn(GenericTableColumn column) {
		// The column's value class is WorklistPropertyKey, so the cell holds the priority key as
		// extracted rather than text.
		mStructure.createColumn(column, "Priority", WorklistPropertyKey.class, new OrderPriorityExtractor());
	}

	public void createImageCountColumn(GenericTableColumn column, LocalImageCountProvider localImageCountProvider) {
		// The extractor reads counts through the given provider, and the column is typed as
		// ImageCount.
		mStructure.createColumn(column, "Images", ImageCount.class, new LocalImageCountExtractor(localImageCountProvider));
	}

	public void createPatientNameColumn(GenericTableColumn column) {
		mStructure.createColumn(column, "Patient Name", String.class, new PatientNameExtractor());
	}

	public void createDateOfBirthColumn(GenericTableColumn column) {
		// Hidden and unsorted by default, and typed as Date.
		mStructure.createColumn(column, "Date of Birth", Date.class, new PatientDobComparableExtractor(),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
	}

	/**
	 * The age comes from the server when it can answer patient age queries, otherwise it is
	 * computed from the date of birth.
	 */
	public void createPatientAgeColumn(GenericTableColumn column, boolean patientAgeQueryImplemented) {
		// Hidden and unsorted by default, like the date of birth column; the flag is handed to the
		// extractor.
		mStructure.createColumn(column, "Patient Age", DicomAgeString.class,
				new PatientAgeExtractor(patientAgeQueryImplemented), DefaultColumnVisibility.NOT_VISIBLE,
				TernarySortOrder.NOT_SORTED);
	}

	public void createPatientClassColumn(GenericTableColumn column, Map patientClassMapping) {
		// The mapping goes to the extractor, and the column is typed as WorklistPropertyKey like
		// the priority column.
		mStructure.createColumn(column, "Patient Class", WorklistPropertyKey.class,
				new PatientClassExtractor(patientClassMapping), DefaultColumnVisibility.NOT_VISIBLE,
				TernarySortOrder.NOT_SORTED);
	}

	public void createPatientLocationColumn(GenericTableColumn column, Map patientLocationMapping,
			DefaultColumnVisibility visibility) {
		// The only method here that lets the caller choose the default visibility; the sort order
		// stays NOT_SORTED.
		mStructure.createColumn(column, "Patient Location", String.class,
				new PatientLocationExtractor(patientLocationMapping), visibility, TernarySortOrder.NOT_SORTED);
	}

	public void createOrganizationColumn(GenericTableColumn column, SiteConfiguration siteConfiguration) {
		// No visibility or sort order is passed, so the short form of createColumn is used and the
		// site configuration goes to the extractor.
		mStructure.createColumn(column, "Organization", String.class, new OrganizationNameExtractor(siteConfiguration));
	}

	public void createEnteringOrganizationColumn(GenericTableColumn column) {
		// Reads the order's own EnteringOrganization property, unlike the organization column,
		// which is built from the site configuration.
		mStructure.createColumn(column, "Entering Organization", String.class,
				new OrderPropertyComparableExtractor(WorklistOrder.EnteringOrganization),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
	}

	public void createReferringDoctorColumn(GenericTableColumn column) {
		mStructure.createColumn(column, "Referring Doctor", String.class, new ReferringDoctorExtractor(),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
	}

	public void createSiteCodeColumn(GenericTableColumn column) {
		mStructure.createColumn(column, "Site Code", String.class,
				new OrderPropertyComparableExtractor(WorklistOrder.SiteCode), DefaultColumnVisibility.NOT_VISIBLE,
				TernarySortOrder.NOT_SORTED);
	}

	public void createModalityColumn(GenericTableColumn column) {
		// Read from the scheduled procedure step rather than from the order or the requested
		// procedure.
		mStructure.createColumn(column, "Modality", String.class,
				new ScheduledProcedureStepPropertyOrderExtractor(WorklistScheduledProcedureStep.Modality));
	}

	/**
	 * The descriptions of the requested procedures, in the order the site configures.
	 */
	public void createStudyDescriptionColumn(GenericTableColumn column, SiteConfiguration siteConfiguration) {
		// The reverse order setting is taken from the site configuration when the column is
		// created and handed to the extractor.
		mStructure.createColumn(column, "Study Description", String.class,
				new RequestedProcedurePropertyOrderExtractor(WorklistRequestedProcedure.StudyDescription,
						siteConfiguration.getRequestedProceduresReverseOrder()));
	}

	public void createAccessionNumColumn(GenericTableColumn column) {
		mStructure.createColumn(column, "Accession Number", String.class,
				new OrderPropertyComparableExtractor(WorklistOrder.AccessionNumber));
	}

	public void createPatientIdColumn(GenericTableColumn column) {
		// Read from the patient's PatientId property.
		mStructure.createColumn(column, "Patient ID", String.class,
				new PatientPropertyComparableExtractor(WorklistPatient.PatientId));
	}

	public void createReadingGroupColumn(GenericTableColumn column) {
		mStructure.createColumn(column, "Reading Group", String.class, new ReadingGroupPropertyExtractor(),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
	}

	public void createRequestedDateColumn(GenericTableColumn column) {
		// The only column here that passes a visibility, a sort order and an explicit renderer
		// together; the last argument is null.
		mStructure.createColumn(column, "Requested Date", Date.class,
				new OldestDateTimeOrderExtractor(WorklistScheduledProcedureStep.RequestedDateTime),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED, new StudyDateCellRenderer(), null);
	}

	/**
	 * Created only where the server reports the patient insurance type.
	 */
	public void createPatientInsuranceTypeColumn(GenericTableColumn column, boolean patientInsuranceTypeSupported) {
		// When the flag is false, no column is created at all, so the table has no insurance
		// column rather than a hidden one.
		if (patientInsuranceTypeSupported) {
			mStructure.createColumn(column, "Insurance Type", String.class,
					new PatientPropertyComparableExtractor(WorklistPatient.PatientInsuranceType),
					DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
		}
	}

	/**
	 * The shared columns; tables name their columns after these constants.
	 */
	public enum CommonColumn {
		/**
		 * One constant per shared column; declaration order fixes the ordinals but not the table's
		 * column order.
		 */
		STATE,
		IMPRESSION,
		PRIORITY,
		ORGANIZATION,
		ENTERING_ORGANIZATION,
		SITE_CODE,
		MODALITY,
		STUDY_DESCRIPTION,
		PATIENT_NAME,
		PATIENT_CLASS,
		PATIENT_LOCATION,
		ACCESSION_NUMBER,
		IMAGE_COUNT,
		PATIENT_ID,
		READING_GROUP,
		PATIENT_AGE,
		DATE_OF_BIRTH,
		REFERRING_DOCTOR,
		REQUESTED_DATE_TIME,
		PATIENT_INSURANCE_TYPE
	}
}
