/*
 * Defines the to-sign table's five columns, how each turns a SigningItem into a sortable value,
 * which columns can never be hidden, and the priority row highlighters built from the site
 * configuration. Most columns read their value from the item's first worklist order. The priority
 * column instead takes the highest priority across all the item's orders. ToSignTable reads the
 * highlighters and the permanently sorted columns from here when it is built.
 */
package com.syrobex.rwl.tosign.table;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.util.OrderPriorityUtils;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKeyUtilities;
import com.syrobex.lib.desktoputilities.util.DefaultPriorityHighlightColorProvider;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.todo.table.ColumnBuilder;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.extractors.PatientNameExtractor;
import com.syrobex.rwl.util.extractors.RequestedProcedurePropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.ScheduledProcedureStepPropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderComparableExtractor;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ToSignTableStructure extends GenericTableStructure {

    /**
     * Starts empty; ToSignTable passes it to its sort pipeline.
     */
    private final Map mPermanentlySortedColumns;
    private final List mHighlighters;

    public ToSignTableStructure(SiteConfiguration siteConfiguration) {
        mHighlighters = Lists.newArrayList();
        mPermanentlySortedColumns = Maps.newHashMap();

        // Columns must exist before the highlighter is added, because addPriorityHighlighter looks
        // up the PRIORITY column's index.
        configureColumns();
        addPriorityHighlighter(this, siteConfiguration, mHighlighters, ToSignColumn.PRIORITY);
    }

    public Map getPermanentlySortedColumns() {
        return CollectionUtilities.finalMap(mPermanentlySortedColumns);
    }

    public List getHighlighters() {
        return mHighlighters;
    }

    @Override
    protected Set getAlwaysVisibleColumns() {
        // Priority and patient name cannot be hidden by the user; a new set is built on each call.
        return Sets.newHashSet(ToSignColumn.PRIORITY, ToSignColumn.PATIENT_NAME);
    }

    private void configureColumns() {
        createColumn(ToSignColumn.PRIORITY, "Priority", buildPriorityExtractor());
        createColumn(ToSignColumn.PATIENT_NAME, "Patient Name", build(new PatientNameExtractor()));
        createColumn(ToSignColumn.STUDY_DATE, "Date",
                build(new RequestedProcedurePropertyOrderExtractor(WorklistRequestedProcedure.DictationDate)));
        createColumn(ToSignColumn.MODALITY, "Modality",
                build(new ScheduledProcedureStepPropertyOrderExtractor(WorklistScheduledProcedureStep.Modality)));
        createColumn(ToSignColumn.PROCEDURE_DESCRIPTION, "Description", build(new 
                        RequestedProcedurePropertyOrderExtractor(WorklistRequestedProcedure.StudyDescription)));
    }

    /**
     * Only the column, name and extractor are set; every other column setting comes from
     * ColumnBuilder's defaults.
     */
    private void createColumn(GenericTableColumn column, String name, SigningItemComparableExtractor extractor) {
        createColumn(new ColumnBuilder(column, name).setExtractor(extractor));
    }

    private void createColumn(ColumnBuilder columnBuilder) {
        super.createColumn(columnBuilder.getColumn(), columnBuilder.getColumnName(), columnBuilder.getValueClass(),
                columnBuilder.getExtractorFactory(), null, columnBuilder.getRenderer(), null,
                columnBuilder.getColumnDefault(), columnBuilder.getTooltip());
    }

    /**
     * Adapts an order-level extractor by applying it to the first order of the item. An item with
     * no orders throws NoSuchElementException here.
     */
    private static SigningItemComparableExtractor build(final WorklistOrderComparableExtractor extractor) {
        return new SigningItemComparableExtractor() {
            @Override
            public Comparable extractValue(SigningItem item) {
                return extractor.extractValue(item.getWorklistOrders().iterator().next());
            }
        };
    }

    /**
     * The site configuration is looked up from the first order and its priority key map is applied
     * to every order. Each order's highest priority code goes into a set, so repeated codes
     * collapse. The set is then reduced to the single highest code by the same map; for orders
     * with codes A, A and B, the set {A, B} yields whichever ranks higher. An item with no orders
     * throws IndexOutOfBoundsException at get(0).
     */
    private static SigningItemComparableExtractor buildPriorityExtractor() {
        return new SigningItemComparableExtractor() {
            @Override
            public Comparable extractValue(SigningItem item) {
                // highest priority across all orders
                List orders = item.getWorklistOrders();

                SiteConfiguration siteConfiguration =
                        WorklistDataServiceRegistry.lookupSiteConfiguration((WorklistOrder) orders.get(0));

                Map priorityKeyMap = siteConfiguration.getPriorityKeyMap();

                Set highestPriorityKeys = new HashSet();
                for (WorklistOrder order : (List<WorklistOrder>) orders) {
                    highestPriorityKeys.add(
                            OrderPriorityUtils.getOrderHighestPriorityKey(order, priorityKeyMap).getCode());
                }

                return WorklistPropertyKeyUtilities.extractHighestWorklistProperty(highestPriorityKeys, priorityKeyMap);
            }
        };
    }

    /**
     * The colour provider comes from the site's priority colour maps, and the strategy covers
     * every priority key in the key map. The highlighters it creates target the given column's
     * index and are appended to the caller's list.
     */
    private static void addPriorityHighlighter(GenericTableStructure tableStructure, SiteConfiguration siteConfig,
            List highlighters, GenericTableColumn column) {
        DefaultPriorityHighlightColorProvider colorProvider =
                new DefaultPriorityHighlightColorProvider(siteConfig.getPriorityHighlightColorMaps());
        highlighters.addAll(new PriorityColorStrategy(siteConfig.getPriorityKeyMap().values(), colorProvider)
                .createHighlighters(tableStructure.getColumnIndex(column)));
    }
}
