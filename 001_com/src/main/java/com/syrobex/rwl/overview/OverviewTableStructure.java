package com.syrobex.rwl.overview;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.desktoputilities.table.renderers.StudyDateCellRenderer;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.todo.table.TodoTableCommonColumnFactory;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.TooltipProvider;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.decorator.SortOrder;

public class OverviewTableStructure extends TodoTableStructure {

    /**
     * Built once in the constructor and returned as is by getHighlighters.
     */
    private List mHighlighters;

    public OverviewTableStructure(final SiteConfiguration siteConfig,
                                  final LocalImageCountProvider localImageLookup,
                                  final List orderStateMatchers,
                                  final LinkedHashMap patientClassMapping,
                                  final LinkedHashMap patientLocationMapping,
                                  final boolean patientAgeQueryImplemented) {
        // configureColumns reads the inherited mPatientLocationMapping, so the mappings must reach
        // the superclass before any column is created.
        super(patientClassMapping, patientLocationMapping);
        configureColumns(siteConfig, localImageLookup, orderStateMatchers, patientAgeQueryImplemented);
        // Runs after the columns exist because the priority highlighter is tied to this
        // structure's PRIORITY column.
        mHighlighters = CollectionUtilities.finalList(createHighlighters(this, siteConfig));
    }

    private void configureColumns(final SiteConfiguration siteConfig,
                                  final LocalImageCountProvider localImageLookup,
                                  final List orderStateMatchers,
                                  final boolean patientAgeQueryImplemented) {
        // The factory is bound to this structure, so each create call registers its column here.
        TodoTableCommonColumnFactory commonColumnFactory = new TodoTableCommonColumnFactory(this);

        commonColumnFactory.createOrderStateColumn(OverviewColumn.STATE, orderStateMatchers);
        commonColumnFactory.createImpressionColumn(OverviewColumn.IMPRESSION);
        commonColumnFactory.createOrderPriorityColumn(OverviewColumn.PRIORITY);
        commonColumnFactory.createImageCountColumn(OverviewColumn.IMAGE_COUNT, localImageLookup);
        commonColumnFactory.createPatientNameColumn(OverviewColumn.PATIENT_NAME);
        commonColumnFactory.createDateOfBirthColumn(OverviewColumn.DATE_OF_BIRTH);
        // The data service's age-query flag decides how the age column is set up, matching the age
        // filter that OverviewFilters builds from the same flag.
        commonColumnFactory.createPatientAgeColumn(OverviewColumn.PATIENT_AGE, patientAgeQueryImplemented);
        commonColumnFactory.createPatientLocationColumn(OverviewColumn.PATIENT_LOCATION,
                mPatientLocationMapping, DefaultColumnVisibility.VISIBLE);
        // Study Date is built directly rather than through the factory. Its tooltip is chosen from
        // the site's configured study date source.
        createColumn(OverviewColumn.STUDY_DATE,
                "Study Date",
                Date.class,
                WorklistOrderUtils.createStudyDateExtractor(),
                DefaultColumnVisibility.VISIBLE,
                TernarySortOrder.NOT_SORTED,
                new StudyDateCellRenderer(),
                TooltipProvider.getStudyDateTooltip(siteConfig.getStudyDateSource()));
        commonColumnFactory.createOrganizationColumn(OverviewColumn.ORGANIZATION, siteConfig);
        commonColumnFactory.createReferringDoctorColumn(OverviewColumn.REFERRING_DOCTOR);
        commonColumnFactory.createSiteCodeColumn(OverviewColumn.SITE_CODE);
        commonColumnFactory.createModalityColumn(OverviewColumn.MODALITY);
        commonColumnFactory.createStudyDescriptionColumn(OverviewColumn.STUDY_DESCRIPTION, siteConfig);
        commonColumnFactory.createAccessionNumColumn(OverviewColumn.ACCESSION_NUMBER);
        // Registers a fixed ascending sort on the accession number column right after that column
        // is created.
        addPermanentlySortedColumn(OverviewColumn.ACCESSION_NUMBER, SortOrder.ASCENDING);
        commonColumnFactory.createPatientIdColumn(OverviewColumn.PATIENT_ID);
        // Hidden by default, with no tooltip. Cell values come from OldestDateTimeOrderExtractor
        // over the scheduled procedure steps' CompletionDateTime, and the column type follows that
        // property's value class.
        createColumn(OverviewColumn.COMPLETED_DATE,
                "Completed Date",
                WorklistScheduledProcedureStep.CompletionDateTime.getValueClass(),
                new OldestDateTimeOrderExtractor(WorklistScheduledProcedureStep.CompletionDateTime),
                DefaultColumnVisibility.NOT_VISIBLE,
                TernarySortOrder.NOT_SORTED,
                new StudyDateCellRenderer(),
                null);
        // Built the same way as Completed Date but from ObservationDateTime, and also hidden by
        // default.
        createColumn(OverviewColumn.OBSERVATION_DATE,
                "Observation Date",
                WorklistScheduledProcedureStep.ObservationDateTime.getValueClass(),
                new OldestDateTimeOrderExtractor(WorklistScheduledProcedureStep.ObservationDateTime),
                DefaultColumnVisibility.NOT_VISIBLE,
                TernarySortOrder.NOT_SORTED,
                new StudyDateCellRenderer(),
                null);
        commonColumnFactory.createRequestedDateColumn(OverviewColumn.REQUESTED_DATE_TIME);
    }

    /**
     * Only STATE is reported as always visible; every other column follows its default visibility.
     */
    @Override
    protected Set getAlwaysVisibleColumns() {
        return Collections.singleton(OverviewColumn.STATE);
    }

    @Override
    public List getHighlighters() {
        return mHighlighters;
    }

    /**
     * Returns a mutable list holding only the priority highlighter, which the constructor passes
     * to CollectionUtilities.finalList.
     */
    private static List createHighlighters(final TodoTableStructure tableStructure,
                                           final SiteConfiguration siteConfig) {
        final List highLighters = new ArrayList<>();
        TodoTableStructure.addPriorityHighlighter(tableStructure, siteConfig, highLighters, OverviewColumn.PRIORITY);
        return highLighters;
    }
}
