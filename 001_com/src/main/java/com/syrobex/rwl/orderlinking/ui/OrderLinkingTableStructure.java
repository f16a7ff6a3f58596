/*
 * Defines the order-linking table's columns: a LINKED checkbox read from the row's flag, plus
 * study date, accession, modality, image count and description read from the row's order.
 * Order-level extractors are wrapped so they receive the row's WorklistOrder, and each extractor
 * is placed in an IdentityExtractorFactory. Default sorting is study date descending, then
 * accession ascending, then modality ascending; LINKED cannot be sorted and is always visible. The
 * site configuration picks the study date tooltip and a reverse-order setting for the requested
 * procedures read by the description column.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.orderlinking.ui.OrderLinkingGenericModel.OrderLinkingRow;
import com.syrobex.rwl.todo.table.ImageCount;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.TooltipProvider;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.OrderPropertyComparableExtractor;
import com.syrobex.rwl.util.extractors.RequestedProcedurePropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.ScheduledProcedureStepPropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderComparableExtractor;

import java.util.Date;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

public class OrderLinkingTableStructure extends GenericTableStructure {

    /**
     * Column identifiers shared by the table and table model; create binds each field name to this
     * class.
     */
    public static class OrderLinkingTableColumn {

        public static final GenericTableColumn LINKED = create("LINKED");
        public static final GenericTableColumn STUDY_DATE = create("STUDY_DATE");
        public static final GenericTableColumn ACCESSION = create("ACCESSION");
        public static final GenericTableColumn MODALITY = create("MODALITY");
        public static final GenericTableColumn STUDY_DESCRIPTION = create("STUDY_DESCRIPTION");
        public static final GenericTableColumn IMAGE_COUNT = create("IMAGE_COUNT");

        public static GenericTableColumn create(String fieldName) {
            return GenericTableColumn.create(OrderLinkingTableColumn.class, fieldName);
        }
    }

    /**
     * The starting width that createColumnDefault gives every column.
     */
    private static final int DEFAULT_COLUMN_WIDTH = 70;

    public OrderLinkingTableStructure(SiteConfiguration siteConfiguration) {
        super();
        // LINKED and IMAGE_COUNT use the full overload directly because their extractors take the
        // row itself rather than its order; LINKED passes LinkedColumnRenderer in the same
        // renderer slot the other columns use.
        createColumn(OrderLinkingTableColumn.LINKED, "Linked", Boolean.class,
                new IdentityExtractorFactory(new LinkedColumnExtractor()), null, new LinkedColumnRenderer(),
                null, createColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTABLE), null);

        // The tooltip follows the site's configured study date source, so it describes the date
        // actually shown.
        createColumn(OrderLinkingTableColumn.STUDY_DATE, "Study Date", Date.class,
                wrapExtractor(WorklistOrderUtils.createStudyDateExtractor()),
                new OrderLinkingCellRenderer(), DefaultColumnVisibility.VISIBLE,
                TernarySortOrder.FIRST_DESCENDING, TooltipProvider.getStudyDateTooltip(siteConfiguration
                        .getStudyDateSource()));
        createColumn(OrderLinkingTableColumn.ACCESSION, "Acc#", String.class,
                wrapExtractor(new OrderPropertyComparableExtractor(WorklistOrder.AccessionNumber)),
                new OrderLinkingCellRenderer(), DefaultColumnVisibility.VISIBLE,
                TernarySortOrder.SECOND_ASCENDING, null);
        createColumn(OrderLinkingTableColumn.MODALITY, "Modality", String.class, wrapExtractor(new ScheduledProcedureStepPropertyOrderExtractor(
                WorklistScheduledProcedureStep.Modality)), new OrderLinkingCellRenderer(),
                DefaultColumnVisibility.VISIBLE, TernarySortOrder.THIRD_ASCENDING, null);

        // No cell renderer is passed, unlike the order columns, and the tooltip is fixed text.
        createColumn(OrderLinkingTableColumn.IMAGE_COUNT, "Image count", ImageCount.class,
                new IdentityExtractorFactory(new ImageCountExtractor()), null, null, null,
                createColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED),
                "Remote image count");

        createColumn(OrderLinkingTableColumn.STUDY_DESCRIPTION, "Description", String.class,
                wrapExtractor(new RequestedProcedurePropertyOrderExtractor(
                        WorklistRequestedProcedure.StudyDescription, siteConfiguration
                                .getRequestedProceduresReverseOrder())), new OrderLinkingCellRenderer(),
                DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null);

    }

    @Override
    protected Set getAlwaysVisibleColumns() {
        // Returns a new set on each call, holding only LINKED, which keeps the checkbox column
        // from being hidden.
        return Sets.newHashSet(new GenericTableColumn[] { OrderLinkingTableColumn.LINKED });
    }

    /**
     * Adapts an extractor that reads a WorklistOrder into one that reads an OrderLinkingRow by
     * passing the row's order on.
     */
    private static ComparableExtractor wrapExtractor(final WorklistOrderComparableExtractor orderExtractor) {
        return new ComparableExtractor<OrderLinkingRow>() {

            @Override
            public Comparable extractValue(OrderLinkingRow row) {
                return orderExtractor.extractValue(row.getOrder());
            }
        };
    }

    /**
     * Convenience overload for the order columns: it wraps the extractor in an
     * IdentityExtractorFactory, fills the unused slots with null and builds the ColumnDefault.
     */
    private void createColumn(GenericTableColumn column, String displayName, Class classType,
            ComparableExtractor extractor, TableCellRenderer cellRenderer,
            DefaultColumnVisibility defaultColumnVisibility, TernarySortOrder defaultSortOrder,
            String toolTipText) {
        createColumn(column, displayName, classType, new IdentityExtractorFactory(extractor), null,
                cellRenderer, null, createColumnDefault(defaultColumnVisibility, defaultSortOrder),
                toolTipText);
    }

    private static ColumnDefault createColumnDefault(DefaultColumnVisibility defaultVisibility,
            TernarySortOrder defaultSortOrder) {
        return new ColumnDefault(defaultVisibility, defaultSortOrder, DEFAULT_COLUMN_WIDTH);
    }

    static class LinkedColumnExtractor implements ComparableExtractor<OrderLinkingRow> {

        @Override
        public Comparable extractValue(OrderLinkingRow row) {
            // The boolean is autoboxed to a Boolean, matching the column's declared Boolean class.
            return row.isLinked();
        }

    }

    static class ImageCountExtractor implements ComparableExtractor<OrderLinkingRow> {

        @Override
        public Comparable extractValue(OrderLinkingRow row) {
            // The remote count is wrapped in ImageCount to match the column's declared ImageCount
            // class.
            int remoteImageCount = WorklistOrderUtils.getRemoteImageCount(row.getOrder());
            return new ImageCount(remoteImageCount);
        }

    }
}
