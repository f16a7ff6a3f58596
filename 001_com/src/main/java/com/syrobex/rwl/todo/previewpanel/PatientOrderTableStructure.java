/*
 * Defines the columns of the patient order table and creates its filters. Each column gets an ID
 * from PatientOrderColumn, a header, a value class, a value extractor, a renderer, and a default
 * visibility and sort order. The private createColumn overloads chain into the seven-argument one,
 * which wraps the extractor in an IdentityExtractorFactory and hands it to the base class with
 * PatientOrderTableCellRenderer and no mutator or editor. As a result the Rel column, registered
 * directly with its own mutator and editor, is the only editable one. The default sort is Rel
 * descending, then Study Date descending, then Modality ascending.
 */
package com.syrobex.rwl.todo.previewpanel;

import static com.syrobex.datamodels.worklist.WorklistRequestedProcedure.NormalizedModality;
import static com.syrobex.datamodels.worklist.WorklistRequestedProcedure.NormalizedProcedureCode;
import static com.syrobex.datamodels.worklist.WorklistRequestedProcedure.StudyDescription;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.CompletionDateTime;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.Modality;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ObservationDateTime;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.RequestedDateTime;
import static com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility.NOT_VISIBLE;
import static com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility.VISIBLE;
import static com.syrobex.lib.guiutilities.table.generic.TernarySortOrder.NOT_SORTED;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;
import com.syrobex.datamodels.worklist.util.StudyDateField;
import com.syrobex.lib.desktoputilities.util.BodyPartProvider;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.todo.previewpanel.filtering.PatientOrderFilters;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.TooltipProvider;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.BodyPartExtractor;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.rwl.util.extractors.OrderStateExtractor;
import com.syrobex.rwl.util.extractors.RelevancyExtractor.RelevancyExtractorFactory;
import com.syrobex.rwl.util.extractors.RequestedProcedurePropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.ScheduledProcedureStepPropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderComparableExtractor;
import com.syrobex.rwl.util.mutators.RelevancyMutator.RelevancyMutatorFactory;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class PatientOrderTableStructure extends GenericTableStructure {

	private final PatientOrderFilters mPatientOrderTableFilters;
	/**
	 * Every column created here starts at this width, whatever its header or content.
	 */
	private static final int DEFAULT_COLUMN_WIDTH = 70;

	public PatientOrderTableStructure(Map filterSettings, BodyPartProvider bodyPartProvider,
			SiteConfiguration siteConfiguration, List worklistOrders) {

		// The filters are built from the caller's settings map and are exposed only through
		// getFilters.
		mPatientOrderTableFilters = new PatientOrderFilters(filterSettings, bodyPartProvider);

		// This call supplies its own renderer, editor and mutator factory, which makes it the one
		// column users can edit. It sorts first, descending, so relevant priors head the table.
		createColumn(PatientOrderColumn.RELEVANT_PRIOR, "Rel", Boolean.class, new RelevancyExtractorFactory(),
				new RelevancyMutatorFactory(), new RelevantColumnRenderer(), new RelevantColumnEditor(),
				createColumnDefault(VISIBLE, TernarySortOrder.FIRST_DESCENDING), null);
		StudyDateField studyDateSource = siteConfiguration.getStudyDateSource();
		// The tooltip depends on which field the site uses as the study date source, so the header
		// can say where the date comes from.
		createColumn(PatientOrderColumn.STUDY_DATE, "Study Date", Date.class,
				WorklistOrderUtils.createStudyDateExtractor(), VISIBLE, TernarySortOrder.SECOND_DESCENDING,
				TooltipProvider.getStudyDateTooltip(studyDateSource));
		// This uses the scheduled-procedure-step overload, so the value class comes from the
		// Modality property itself.
		createColumn(PatientOrderColumn.MODALITY, "Modality", Modality, VISIBLE, TernarySortOrder.THIRD_ASCENDING);
		createColumn(PatientOrderColumn.STUDY_DESCRIPTION, "Study Description", StudyDescription, VISIBLE,
				TernarySortOrder.NOT_SORTED, siteConfiguration.getRequestedProceduresReverseOrder());
		// Only this extractor receives the full order list passed to the constructor.
		createColumn(PatientOrderColumn.STATE, "State", WorklistOrderState.class, new OrderStateExtractor(worklistOrders),
				VISIBLE,
				NOT_SORTED);
		createColumn(PatientOrderColumn.BODY_PART, "Body Part", String.class, new BodyPartExtractor(),	NOT_VISIBLE,
				NOT_SORTED);
		// The value class is taken from the property, so the column's declared type matches what
		// the extractor returns; the same holds for the next two date columns.
		createColumn(PatientOrderColumn.OBSERVATION_DATE, "Observation Date", ObservationDateTime.getValueClass(),
				new OldestDateTimeOrderExtractor(ObservationDateTime), NOT_VISIBLE, NOT_SORTED);
		createColumn(PatientOrderColumn.COMPLETED_DATE, "Completed Date", CompletionDateTime.getValueClass(),
				new OldestDateTimeOrderExtractor(CompletionDateTime), NOT_VISIBLE, NOT_SORTED);
		createColumn(PatientOrderColumn.REQUESTED_DATE_TIME, "Requested Date", RequestedDateTime.getValueClass(),
				new OldestDateTimeOrderExtractor(RequestedDateTime), NOT_VISIBLE, NOT_SORTED);
		// The HTML header splits the name over two lines, and the non-breaking spaces indent the
		// second line. The reverse flag is false.
		createColumn(PatientOrderColumn.NORMALIZED_MODALITY, "<html>Normalized<br>&nbsp Modality</html>",
				NormalizedModality, NOT_VISIBLE, NOT_SORTED, false);
		createColumn(PatientOrderColumn.NORMALIZED_CODE, "<html>Normalized<br>&nbsp &nbsp Code</html>",
				NormalizedProcedureCode, NOT_VISIBLE, NOT_SORTED, false);
	}

	/**
	 * Sort order and visibility vary per column, while the width is always DEFAULT_COLUMN_WIDTH.
	 */
	private static ColumnDefault createColumnDefault(DefaultColumnVisibility visibility, TernarySortOrder sortOrder) {
		return new ColumnDefault(visibility, sortOrder, DEFAULT_COLUMN_WIDTH);
	}

	/**
	 * The overload for requested-procedure properties takes its value class from the property and
	 * builds the matching extractor.
	 */
	private void createColumn(GenericTableColumn column, String displayName, RequestedProcedureProperty p,
			DefaultColumnVisibility visibility, TernarySortOrder sortOrder, boolean reverse) {
		createColumn(column, displayName, p.getValueClass(), new RequestedProcedurePropertyOrderExtractor(p, reverse),
				visibility, sortOrder, null);
	}

	/**
	 * The overload for scheduled-procedure-step properties has no reverse flag and no tooltip.
	 */
	private void createColumn(GenericTableColumn column, String displayName, ScheduledProcedureStepProperty p,
			DefaultColumnVisibility visibility, TernarySortOrder sortOrder) {
		createColumn(column, displayName, p.getValueClass(), new ScheduledProcedureStepPropertyOrderExtractor(p),
				visibility, sortOrder, null);
	}

	private void createColumn(GenericTableColumn column, String displayName, Class valueClass,
			WorklistOrderComparableExtractor extractor, DefaultColumnVisibility visibility, TernarySortOrder sortOrder) {
		createColumn(column, displayName, valueClass, extractor, visibility, sortOrder, null);
	}

	/**
	 * All non-Rel columns pass through here. A null mutator and editor keep them read-only, and
	 * they share one renderer type.
	 */
	private void createColumn(GenericTableColumn column, String displayName, Class valueClass,
			WorklistOrderComparableExtractor extractor, DefaultColumnVisibility visibility, TernarySortOrder sortOrder,
			String tooltip) {
		createColumn(column, displayName, valueClass, new IdentityExtractorFactory(extractor), null,
				new PatientOrderTableCellRenderer(), null, createColumnDefault(visibility, sortOrder), tooltip);
	}

	public PatientOrderFilters getFilters() {
		return mPatientOrderTableFilters;
	}

	/**
	 * Column IDs are created under this class and a fixed name, which keeps them distinct from
	 * other tables' columns.
	 */
	public static class PatientOrderColumn {
		public static final GenericTableColumn RELEVANT_PRIOR = create("RELEVANT_PRIOR");
		public static final GenericTableColumn STATE = create(
				"STATE");
		public static final GenericTableColumn STUDY_DESCRIPTION = create("STUDY_DESCRIPTION");
		public static final GenericTableColumn MODALITY = create("MODALITY");
		public static final GenericTableColumn STUDY_DATE = create("STUDY_DATE");
		public static final GenericTableColumn BODY_PART = create("BODY_PART");
		public static final GenericTableColumn OBSERVATION_DATE = create("OBSERVATION_DATE");
		public static final GenericTableColumn COMPLETED_DATE = create("COMPLETED_DATE");
		public static final GenericTableColumn REQUESTED_DATE_TIME = create("REQUESTED_DATE_TIME");
		public static final GenericTableColumn NORMALIZED_MODALITY = create("NORMALIZED_MODALITY");
		public static final GenericTableColumn NORMALIZED_CODE = create("NORMALIZED_CODE");

		public static GenericTableColumn create(String name) {
			return GenericTableColumn.create(PatientOrderColumn.class, name);
		}
	}
}
