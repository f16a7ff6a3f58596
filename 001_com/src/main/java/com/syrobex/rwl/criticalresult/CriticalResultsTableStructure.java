package com.syrobex.rwl.criticalresult;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.util.SiteConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The columns of the critical results tab: the order's state and critical result status first,
 * then the shared order and patient columns; rows of higher priority are highlighted.
 */
public class CriticalResultsTableStructure extends TodoTableStructure {

	/**
	 * The fallback text given to the status extractor here and in
	 * CriticalResultHistoryPanelExtender.
	 */
	static final String NO_CRITICAL_RESULT = "None";

	private final List mHighlighters;

	public CriticalResultsTableStructure(SiteConfiguration siteConfiguration, List orderStateMatchers,
			LinkedHashMap patientClassMapping, LinkedHashMap patientLocationMapping,
			CriticalResultProvider criticalResultProvider, boolean patientAgeSupported,
			boolean patientInsuranceTypeSupported) {
		// The patient class and location columns below use the inherited fields
		// mPatientClassMapping and mPatientLocationMapping instead of these parameters.
		super(patientClassMapping, patientLocationMapping);
		// Bound to this structure, which the column calls below extend.
		TodoTableCommonColumnFactory factory = new TodoTableCommonColumnFactory(this);
		factory.createOrderStateColumn(CriticalResultsTableColumn.STATE, orderStateMatchers);
		// Same settings as the status column of CriticalResultHistoryPanelExtender: visible, not
		// sorted, with the "None" fallback.
		createColumn(CriticalResultsTableColumn.CRITICAL_RESULT_STATUS, "Critical Result", String.class,
				new IdentityExtractorFactory(new CriticalResultStatusExtractor(criticalResultProvider, NO_CRITICAL_RESULT)),
				null, null, null, new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null),
				null);
		factory.createOrderPriorityColumn(CriticalResultsTableColumn.PRIORITY);
		factory.createPatientNameColumn(CriticalResultsTableColumn.PATIENT_NAME);
		factory.createPatientIdColumn(CriticalResultsTableColumn.PATIENT_ID);
		factory.createPatientClassColumn(CriticalResultsTableColumn.PATIENT_CLASS, mPatientClassMapping);
		// Patient location is the one column here given an explicit default visibility, and it
		// starts hidden.
		factory.createPatientLocationColumn(CriticalResultsTableColumn.PATIENT_LOCATION, mPatientLocationMapping,
				DefaultColumnVisibility.NOT_VISIBLE);
		// Whether the age column is supported comes from the caller; the insurance type column
		// below works the same way.
		factory.createPatientAgeColumn(CriticalResultsTableColumn.PATIENT_AGE, patientAgeSupported);
		factory.createDateOfBirthColumn(CriticalResultsTableColumn.DATE_OF_BIRTH);
		factory.createAccessionNumColumn(CriticalResultsTableColumn.ACCESSION_NUMBER);
		factory.createModalityColumn(CriticalResultsTableColumn.MODALITY);
		factory.createStudyDescriptionColumn(CriticalResultsTableColumn.STUDY_DESCRIPTION, siteConfiguration);
		factory.createOrganizationColumn(CriticalResultsTableColumn.ORGANIZATION, siteConfiguration);
		factory.createSiteCodeColumn(CriticalResultsTableColumn.SITE_CODE);
		factory.createReferringDoctorColumn(CriticalResultsTableColumn.REFERRING_DOCTOR);
		factory.createRequestedDateColumn(CriticalResultsTableColumn.REQUESTED_DATE_TIME);
		factory.createPatientInsuranceTypeColumn(CriticalResultsTableColumn.PATIENT_INSURANCE_TYPE,
				patientInsuranceTypeSupported);

		List highlighters = new ArrayList();
		// Only the priority column drives highlighting. The list is wrapped once by
		// CollectionUtilities.finalList, and getHighlighters returns that same list each time.
		addPriorityHighlighter(this, siteConfiguration, highlighters, CriticalResultsTableColumn.PRIORITY);
		mHighlighters = CollectionUtilities.finalList(highlighters);
	}

	@Override
	public List getHighlighters() {
		return mHighlighters;
	}

	@Override
	protected Set getAlwaysVisibleColumns() {
		// The order state column stays visible whatever the user's column settings.
		return Collections.singleton(CriticalResultsTableColumn.STATE);
	}
}
