/*
 * Builds the column layout of the protocol library table for one modality by registering columns,
 * in order, in the constructor. Each column pairs a column constant with a header, a value type,
 * an extractor wrapped in an IdentityExtractorFactory, an optional mutator, a renderer and a
 * default visibility and sort. MG gets CAD and Quadrant columns and stops after Description. Every
 * other modality gets four study-matching columns after Description instead. A single renderer,
 * built from the row predicate, is shared by the Name column and every column added through
 * createProtocolColumn.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import MelvaVo.ProtocolSortKeyExtractor;
import MelvaVo.MutatorFactoryImpl;
import MelvaVo.NameExtractor;
import MelvaVo.TitleExtractor;
import MelvaVo.ProtocolKeyExtractor;
import MelvaVo.ProtocolFlagExtractor;
import MelvaVo.ProtocolOptionExtractor;
import MelvaVo.ProtocolStudyCriteriaExtractor;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;

public class ProtocolLibraryTableStructure extends GenericTableStructure {
    /**
     * Shared renderer for Name and every createProtocolColumn column; assigned first, so it exists
     * before any column that uses it is created.
     */
    private final ProtocolCellRenderer cellEditor;

    public ProtocolLibraryTableStructure(LogicalModality modality, RowPredicate rowPredicate) {
        cellEditor = new ProtocolCellRenderer(rowPredicate);
        // Active is the only column given a mutator (MutatorFactoryImpl). It uses its own
        // check-box renderer rather than the shared one.
        createColumn(ProtocolLibraryColumns.activeColumn,
                "Active",
                Boolean.class,
                new IdentityExtractorFactory(new ProtocolSortKeyExtractor()),
                new MutatorFactoryImpl(),
                new CheckBoxCellRenderer(),
                null,
                new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null),
                null);
        createProtocolColumn(ProtocolLibraryColumns.scopeColumn, "Public", Boolean.class, new ProtocolFlagExtractor());
        // Name is the only column with a default sort (FIRST_ASCENDING); every other column starts
        // NOT_SORTED.
        createColumn(ProtocolLibraryColumns.nameColumn,
                "Name",
                String.class,
                new IdentityExtractorFactory(new TitleExtractor()),
                null,
                cellEditor,
                null,
                new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, null),
                null);
        // CAD and Quadrant appear only for MG. Each reads one StepOption through
        // ProtocolOptionExtractor: MAMMOGRAPHY_CAD for CAD and QUARTER_MAGNIFICATION for Quadrant.
        if (modality == LogicalModality.MG) {
            createProtocolColumn(ProtocolLibraryColumns.cadColumn, "CAD", Boolean.class, new ProtocolOptionExtractor(StepOption.MAMMOGRAPHY_CAD));
            createProtocolColumn(ProtocolLibraryColumns.quadrantColumn, "Quadrant", Boolean.class, new ProtocolOptionExtractor(StepOption.QUARTER_MAGNIFICATION));
        }
        createProtocolColumn(ProtocolLibraryColumns.descriptionColumn, "Description", String.class, new NameExtractor());

        // MG returns here, giving six columns: Active, Public, Name, CAD, Quadrant and
        // Description. Other modalities get Active, Public, Name and Description, then the four
        // below, for eight in total.
        if (modality == LogicalModality.MG) {
            return;
        }

        // The four matching columns are configured identically: StudyMatchCriteria type,
        // ProtocolStudyCriteriaExtractor, a fresh MatchCriteriaCellRenderer each and no mutator.
        // They differ only in column constant and header.
        createColumn(ProtocolLibraryColumns.matchingRuleColumn,
                "Matching Rule",
                StudyMatchCriteria.class,
                new IdentityExtractorFactory(new ProtocolStudyCriteriaExtractor()),
                null,
                new MatchCriteriaCellRenderer(),
                null,
                new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null),
                null);
        createColumn(ProtocolLibraryColumns.uniformStudyDescriptorColumn,
                "Uniform Study Descriptor",
                StudyMatchCriteria.class,
                new IdentityExtractorFactory(new ProtocolStudyCriteriaExtractor()),
                null,
                new MatchCriteriaCellRenderer(),
                null,
                new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null),
                null);
        createColumn(ProtocolLibraryColumns.procedureCodeColumn,
                "Procedure Code",
                StudyMatchCriteria.class,
                new IdentityExtractorFactory(new ProtocolStudyCriteriaExtractor()),
                null,
                new MatchCriteriaCellRenderer(),
                null,
                new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null),
                null);
        createColumn(ProtocolLibraryColumns.studyDescriptionColumn,
                "Study Description",
                StudyMatchCriteria.class,
                new IdentityExtractorFactory(new ProtocolStudyCriteriaExtractor()),
                null,
                new MatchCriteriaCellRenderer(),
                null,
                new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null),
                null);
    }

    /**
     * Shortcut for the common column shape: no mutator, the shared renderer, visible and unsorted
     * by default. The raw Class parameter lets both Boolean and String columns use it.
     */
    private void createProtocolColumn(GenericTableColumn column, String header, Class type, ProtocolKeyExtractor extractor) {
        createColumn(column,
                header,
                type,
                new IdentityExtractorFactory(extractor),
                null,
                cellEditor,
                null,
                new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null),
                null);
    }
}
