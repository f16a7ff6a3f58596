/*
 * Defines the columns of the to-transcribe worklist table and the row highlighters that go with
 * them. The constructor first registers columns on the inherited GenericTableStructure. Each
 * column goes through a ColumnBuilder, is checked for an extractor factory and is then handed to
 * the superclass. Only after that are highlighters built, because the priority highlighters look
 * up the index of the priority column. Column indexes also key the map of permanently sorted
 * columns, so an entry is added right after its column is created. The site configuration's
 * priority key map feeds both the priority column's extractor and the highlight colours.
 */
package com.syrobex.twl.table;

import DataStructures.CollectionUtilities;

import DateUtilities.DicomAgeString;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.lib.desktoputilities.table.renderers.StudyDateCellRenderer;
import com.syrobex.lib.desktoputilities.util.DefaultPriorityHighlightColorProvider;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.table.icon.WorkflowTranscriptionStateProducer;
import com.syrobex.twl.table.renderers.AddendumStateRenderer;
import com.syrobex.twl.table.renderers.WorkflowTranscriptionStateRenderer;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;
import com.syrobex.twl.util.extractors.AddendumStateExtractor;
import com.syrobex.twl.util.extractors.DictationAuthorExtractor;
import com.syrobex.twl.util.extractors.DictationDateExtractor;
import com.syrobex.twl.util.extractors.HighestPriorityExtractor;
import com.syrobex.twl.util.extractors.LocalStateExtractor;
import com.syrobex.twl.util.extractors.LockOwnerExtractor;
import com.syrobex.twl.util.extractors.LockStateExtractor;
import com.syrobex.twl.util.extractors.MultiAccessionNumbersExtractor;
import com.syrobex.twl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.twl.util.extractors.OrganizationNameExtractor;
import com.syrobex.twl.util.extractors.PatientAgeExtractor;
import com.syrobex.twl.util.extractors.PatientNameExtractor;
import com.syrobex.twl.util.extractors.ReferringDoctorExtractor;
import com.syrobex.twl.util.extractors.ScheduledProcedureStepPropertyOrderExtractor;
import com.syrobex.twl.util.extractors.TranscriptionStateExtractor;
import com.syrobex.twl.util.extractors.TranscriptionistOrderPropertyComparableExtractor;
import com.syrobex.twl.util.extractors.TranscriptionistWorklistItemComparableExtractor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.decorator.SortOrder;

public class ToTranscribeTableStructure extends GenericTableStructure {

	/**
	 * Built once in the constructor and returned as is by getHighlighters; the priority
	 * highlighters come first and the non-dictatable one last.
	 */
	private final List mHighlighters;
	/**
	 * Maps a column index, as returned by getColumnIndex, to the sort order that column always
	 * keeps; it is filled while configureColumns runs.
	 */
	protected final Map mPermanentlySortedColumns = new HashMap<>();

	public ToTranscribeTableStructure(
			TranscriptionistWorklistSiteConfiguration siteConfiguration,
			LocalTranscriptionStateTracker transcriptionStateTracker,
			WorkflowTranscriptionStateProducer stateProducer,
			String nonDictatableText) {
		super();
		// Columns must exist before createHighlighters runs, because addPriorityHighlighter
		// resolves ToTranscribeColumn.PRIORITY to a column index.
		configureColumns(siteConfiguration, transcriptionStateTracker, stateProducer);
		mHighlighters = CollectionUtilities.finalList(createHighlighters(this, siteConfiguration, nonDictatableText, transcriptionStateTracker));
	}

	public List getHighlighters() {
		return mHighlighters;
	}

	public Map getPermanentlySortedColumns() {
		return CollectionUtilities.finalMap(mPermanentlySortedColumns);
	}

	@Override
	protected Set getAlwaysVisibleColumns() {
		// A new set is built on each call; these are the two columns whose header is a single
		// space.
		return Sets.newHashSet(new GenericTableColumn[]{ToTranscribeColumn.STATE, ToTranscribeColumn.ADDENDUM});
	}

	private void configureColumns(TranscriptionistWorklistSiteConfiguration siteConfiguration,
			LocalTranscriptionStateTracker transcriptionStateTracker,
			WorkflowTranscriptionStateProducer stateProducer) {
		// These first two columns get a blank single-space header. They are kept visible through
		// getAlwaysVisibleColumns.
		createColumn(new ColumnBuilder(ToTranscribeColumn.ADDENDUM, " ")
				.setExtractor(new AddendumStateExtractor())
				.setRenderer(new AddendumStateRenderer()));
		createColumn(new ColumnBuilder(ToTranscribeColumn.STATE, " ")
				.setExtractor(new TranscriptionStateExtractor(stateProducer))
				.setRenderer(new WorkflowTranscriptionStateRenderer()));
		createColumn(new ColumnBuilder(ToTranscribeColumn.LOCK_STATE, "Lock State")
				.setExtractor(new LockStateExtractor())
				.setColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED));
		// Reads its value through the tracker handed to the constructor; the same tracker also
		// goes to the non-dictatable highlighter.
		createColumn(ToTranscribeColumn.LOCAL_STATE, "Local State", LocalTranscriptionState.class,
				new LocalStateExtractor(transcriptionStateTracker),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
		createColumn(new ColumnBuilder(ToTranscribeColumn.LOCK_OWNER, "Lock Owner")
				.setExtractor(new LockOwnerExtractor())
				.setColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED));
		createColumn(ToTranscribeColumn.PATIENT_NAME, "Patient Name", String.class,
				new PatientNameExtractor());

		createPatientClassColumn(ToTranscribeColumn.PATIENT_CLASS);
		createPatientLocationColumn(ToTranscribeColumn.PATIENT_LOCATION);

		// No extractor is set explicitly, so checkArgument throws IllegalArgumentException unless
		// the builder reports an extractor factory after setOrderProperty.
		createColumn(new ColumnBuilder(ToTranscribeColumn.ENTERING_ORGANIZATION, "Entering Organization")
			.setOrderProperty(TranscriptionistOrderMetadata.EnteringOrganization));
		// Modality is read from the scheduled procedure step property and drawn with the
		// multi-item renderer, as are study description and accession number.
		createColumn(ToTranscribeColumn.MODALITY, "Modality",
				TranscriptionistWorklistProcedureStep.Modality.getValueClass(),
				new ScheduledProcedureStepPropertyOrderExtractor(TranscriptionistWorklistProcedureStep.Modality),
				new ToTranscribeMultiItemsTableCellRenderer());
		createColumn(new ColumnBuilder(ToTranscribeColumn.STUDY_DESCRIPTION, "Study Description")
				.setProcedureProperty(TranscriptionistWorklistProcedure.StudyDescription)
				.setRenderer(new ToTranscribeMultiItemsTableCellRenderer()));
		createColumn(ToTranscribeColumn.REPORTING_DOCTOR, "Dictated By", String.class,
				new DictationAuthorExtractor());
		// Hidden and unsorted by default; the next line pins it to ascending order in
		// mPermanentlySortedColumns.
		createColumn(ToTranscribeColumn.ACCESSION_NUMBER, "Acc#",
				TranscriptionistOrderMetadata.AccessionNumber.getValueClass(),
				new MultiAccessionNumbersExtractor(), DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED,
				new ToTranscribeMultiItemsTableCellRenderer());
		// Placed after the column is created so its index can be looked up; the map stores that
		// index, not the column constant.
		addPermanentlySortedColumn(ToTranscribeColumn.ACCESSION_NUMBER, SortOrder.ASCENDING);
		createColumn(ToTranscribeColumn.PATIENT_ID, "Patient ID",
				TranscriptionistOrderMetadata.PatientId.getValueClass(),
				new TranscriptionistOrderPropertyComparableExtractor(TranscriptionistOrderMetadata.PatientId),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);

		createPatientAgeColumn(ToTranscribeColumn.PATIENT_AGE);
		createColumn(ToTranscribeColumn.REFERRING_DOCTOR, "Referring Physician", String.class,
				new ReferringDoctorExtractor());
		// The trailing null is the tooltip text, so this goes through the eight-argument overload
		// and sets no tooltip.
		createColumn(ToTranscribeColumn.REPORTED_DATE_TIME, "Dictated Date",
				TranscriptionistWorklistItem.DictationDate.getValueClass(),
				new DictationDateExtractor(), DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, new StudyDateCellRenderer(), null);
		// Observation, completed and requested dates are read by OldestDateTimeOrderExtractor for
		// their procedure step property and drawn with StudyDateCellRenderer.
		createColumn(ToTranscribeColumn.ACTUAL_OBSERVATION_DATE, "Observation Date",
				TranscriptionistWorklistProcedureStep.ObservationDateTime.getValueClass(),
				new OldestDateTimeOrderExtractor(TranscriptionistWorklistProcedureStep.ObservationDateTime),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED, new StudyDateCellRenderer(), null);
		// Unlike the neighbouring date columns, this one sets no column default through the
		// builder.
		createColumn(new ColumnBuilder(ToTranscribeColumn.COMPLETED_DATE, "Completed Date")
				.setValueClass(TranscriptionistWorklistProcedureStep.CompletionDateTime.getValueClass())
				.setExtractor(new OldestDateTimeOrderExtractor(TranscriptionistWorklistProcedureStep.CompletionDateTime))
				.setRenderer(new StudyDateCellRenderer()));
		createColumn(ToTranscribeColumn.REQUESTED_DATE_TIME, "Requested Date",
				TranscriptionistWorklistProcedureStep.RequestedDateTime.getValueClass(),
				new OldestDateTimeOrderExtractor(TranscriptionistWorklistProcedureStep.RequestedDateTime),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED, new StudyDateCellRenderer(), null);
		// Uses the same priority key map whose values drive PriorityColorStrategy in
		// addPriorityHighlighter.
		createColumn(ToTranscribeColumn.PRIORITY, "Priority",
				TranscriptionistWorklistProcedureStep.Priority.getValueClass(),
				new HighestPriorityExtractor(siteConfiguration.getPriorityKeyMap()));
		// The whole site configuration is passed to OrganizationNameExtractor, and the value class
		// is that of the organization code property.
		createColumn(ToTranscribeColumn.ORGANIZATION, "Organization",
				TranscriptionistOrderMetadata.OrganizationCode.getValueClass(),
				new OrganizationNameExtractor(siteConfiguration));
	}

	/**
	 * Each createColumn overload fills a ColumnBuilder from its arguments and ends in
	 * createColumn(ColumnBuilder). Arguments an overload lacks are passed as a null renderer or
	 * tooltip, or no column default is set.
	 */
	private void createColumn(GenericTableColumn column, String columnName, Class valueClass, TranscriptionistWorklistItemComparableExtractor extractor) {
		createColumn(column, columnName, valueClass, extractor, null);
	}

	private void createColumn(GenericTableColumn column, String columnName, Class valueClass, TranscriptionistWorklistItemComparableExtractor extractor, TableCellRenderer renderer) {
		createColumn(new ColumnBuilder(column, columnName)
				.setValueClass(valueClass)
				.setExtractor(extractor)
				.setRenderer(renderer));
	}

	/**
	 * Sets visibility and initial sort state but leaves the renderer null.
	 */
	private void createColumn(GenericTableColumn column, String columnName, Class valueClass,
			TranscriptionistWorklistItemComparableExtractor extractor, DefaultColumnVisibility visibility,
			TernarySortOrder sortOrder) {
		createColumn(column, columnName, valueClass, extractor, visibility, sortOrder, null);
	}

	private void createColumn(GenericTableColumn column, String columnName, Class valueClass,
			TranscriptionistWorklistItemComparableExtractor extractor, DefaultColumnVisibility visibility,
			TernarySortOrder sortOrder, TableCellRenderer renderer) {
		createColumn(new ColumnBuilder(column, columnName)
				.setValueClass(valueClass)
				.setExtractor(extractor)
				.setColumnDefault(visibility, sortOrder)
				.setRenderer(renderer));
	}

	private void createColumn(GenericTableColumn column, String columnName, Class valueClass,
			TranscriptionistWorklistItemComparableExtractor extractor, DefaultColumnVisibility visibility,
			TernarySortOrder sortOrder, TableCellRenderer renderer, String tooltipText) {
		createColumn(new ColumnBuilder(column, columnName)
				.setValueClass(valueClass)
				.setExtractor(extractor)
				.setColumnDefault(visibility, sortOrder)
				.setRenderer(renderer)
				.setTooltip(tooltipText));
	}

	/**
	 * Every createColumn overload in this class ends here, so a missing extractor factory fails
	 * with IllegalArgumentException before the superclass sees the column. The two null arguments
	 * are the same for all columns.
	 */
	private void createColumn(ColumnBuilder builder) {
		checkArgument(builder);
		super.createColumn(builder.getColumn(),
			builder.getColumnName(),
			builder.getValueClass(),
			builder.getExtractorFactory(),
			null,
			builder.getRenderer(),
			null,
			builder.getColumnDefault(),
			builder.getTooltip());
	}

	/**
	 * A later call for the same column index overwrites the earlier order.
	 */
	private void addPermanentlySortedColumn(GenericTableColumn column, SortOrder order) {
		mPermanentlySortedColumns.put(getColumnIndex(column), order);
	}

	private void createPatientClassColumn(GenericTableColumn column) {
		ColumnBuilder builder = new ColumnBuilder(column, "Patient Class");
		builder.setValueClass(String.class);
		builder.setColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
	}

	private void createPatientLocationColumn(GenericTableColumn column) {
		ColumnBuilder builder = new ColumnBuilder(column, "Patient Location");
		builder.setValueClass(String.class);
		builder.setColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
	}

	/**
	 * Builds the age column with DicomAgeString values, hidden and unsorted by default. It
	 * registers the column through createColumn once PatientAgeExtractor is attached.
	 */
	private void createPatientAgeColumn(GenericTableColumn column) {
		ColumnBuilder builder = new ColumnBuilder(column, "Patient Age");
		builder.setValueClass(DicomAgeString.class);
		builder.setColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
		createColumn(builder.setExtractor(new PatientAgeExtractor()));
	}

	/**
	 * Only the extractor factory is checked; a null renderer, value class or tooltip passes.
	 */
	private static void checkArgument(ColumnBuilder builder) {
		if (builder.getExtractorFactory() == null)
			throw new IllegalArgumentException("Missing parameter: mExtractorFactory");
	}

	/**
	 * The returned list holds all priority highlighters first, then one NonDictatableHighlighter
	 * built from the given text and tracker.
	 */
	private static List createHighlighters(ToTranscribeTableStructure structure,
			TranscriptionistWorklistSiteConfiguration siteConfiguration, String nonDictatableText,
			LocalTranscriptionStateTracker transcriptionStateTracker) {
		List highlighters = new ArrayList();
		addPriorityHighlighter(structure, siteConfiguration, highlighters, ToTranscribeColumn.PRIORITY);
		highlighters.add(new NonDictatableHighlighter(nonDictatableText, transcriptionStateTracker));
		return highlighters;
	}

	/**
	 * Appends to the caller's list, so that list must accept additions. The colour provider wraps
	 * the site's highlight colour maps, and PriorityColorStrategy makes highlighters for the
	 * priority values of the key map.
	 */
	public static void addPriorityHighlighter(ToTranscribeTableStructure structure,
			TranscriptionistWorklistSiteConfiguration siteConfiguration, List highlighters, GenericTableColumn column) {
		DefaultPriorityHighlightColorProvider colorProvider =
				new DefaultPriorityHighlightColorProvider(siteConfiguration.getPriorityHighlightColorMaps());
		// The structure must already hold the column, since its index is read here.
		highlighters.addAll(
				new PriorityColorStrategy(siteConfiguration.getPriorityKeyMap().values(), colorProvider)
						.createHighlighters(structure.getColumnIndex(column)));
	}
}
