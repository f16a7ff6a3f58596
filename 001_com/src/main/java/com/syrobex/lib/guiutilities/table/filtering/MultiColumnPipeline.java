package com.syrobex.lib.guiutilities.table.filtering;

import DataStructures.CollectionUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.SortController;
import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.decorator.Sorter;

/**
 * A filter pipeline whose sort controller sorts by several columns through a MultiColumnSorter.
 * Two column-to-SortOrder maps shape the sorting. Fixed-order columns are always sorted in their
 * mapped order, whether keys come from setSortKeys or from toggling. Permanently sorted columns
 * are passed to each new sorter, which places them after the user-chosen keys. The sorter is
 * created lazily on the first setSortKeys or toggle call, and until then the controller reports no
 * keys and UNSORTED orders.
 */
public class MultiColumnPipeline extends FilterPipeline {
    final Map mFixedSortOrderColumns;
    final Map mPermanentlySortedColumns;

    public MultiColumnPipeline(Filter[] filters) {
        this(filters, Collections.EMPTY_MAP);
    }

    public MultiColumnPipeline(Filter[] filters, Map fixedSortOrderColumns) {
        this(filters, fixedSortOrderColumns, Collections.EMPTY_MAP);
    }

    public MultiColumnPipeline(Filter[] filters, Map fixedSortOrderColumns, Map permanentlySortedColumns) {
        super(filters);
        mFixedSortOrderColumns = CollectionUtilities.finalMap(fixedSortOrderColumns);
        mPermanentlySortedColumns = CollectionUtilities.finalMap(permanentlySortedColumns);
    }

    protected SortController createDefaultSortController() {
        return new MultiColumnSorterController(this);
    }

    protected MultiColumnSorter getSorter() {
        return (MultiColumnSorter) super.getSorter();
    }

    public Map getPermanentlySortedColumns() {
        return mPermanentlySortedColumns;
    }

    static class MultiColumnSorterController extends SorterBasedSortController {
        final MultiColumnPipeline pipeline;

        MultiColumnSorterController(MultiColumnPipeline pipeline) {
            // SorterBasedSortController is an inner class of FilterPipeline, so its constructor
            // needs the pipeline as the enclosing instance.
            pipeline.super();
            this.pipeline = pipeline;
        }

        @SuppressWarnings("unchecked")
        public void setSortKeys(List keys) {
            if (pipeline.getSorter() == null) {
                // The sorter is created before the null check, so even setSortKeys(null) leaves
                // the pipeline with a sorter.
                pipeline.setSorter(createDefaultSorter());
            }
            if (keys == null) {
                return;
            }
            List newSortKeys = new ArrayList();
            for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
                SortKey sortKey = (SortKey) iterator.next();
                if (pipeline.mFixedSortOrderColumns.containsKey(sortKey.getColumn())) {
                    // The requested order is replaced for fixed columns, e.g. with fixed {2:
                    // DESCENDING}, the key (ASCENDING, 2) becomes (DESCENDING, 2).
                    newSortKeys.add(new SortKey(
                        (SortOrder) pipeline.mFixedSortOrderColumns.get(sortKey.getColumn()), sortKey.getColumn()));
                } else {
                    newSortKeys.add(sortKey);
                }
            }
            // The keys are added to the existing priority list rather than replacing it, so
            // earlier columns stay until they are pushed out.
            pipeline.getSorter().addSortKeys(newSortKeys);
        }

        public void toggleSortOrder(int column, Comparator c) {
            if (pipeline.getSorter() != null) {
                // setColumnIndex moves the column to top priority with its current order, or
                // DESCENDING if it had none. The toggle then flips it, so an unsorted column ends
                // up ASCENDING and an ASCENDING one ends up DESCENDING.
                pipeline.getSorter().setColumnIndex(column);
                // Fixed-order columns are moved to top priority in their fixed order, never flipped.
                if (!pipeline.mFixedSortOrderColumns.containsKey(column)) {
                    pipeline.getSorter().toggle();
                }
            } else {
                // The comparator c is used only when the sorter is first created here.
                pipeline.setSorter(createDefaultSorter(new SortKey(SortOrder.ASCENDING, column, c)));
                pipeline.getSorter().setColumnIndex(column);
            }
            // This runs on both branches, so a fixed column ends in its mapped order even when the
            // sorter has just been created as ascending.
            if (pipeline.mFixedSortOrderColumns.containsKey(column)) {
                pipeline.getSorter().setSortKey(
                    new SortKey((SortOrder) pipeline.mFixedSortOrderColumns.get(column), column));
            }
            pipeline.fireSortOrderChanged();
        }

        public List getSortKeys() {
            if (pipeline.getSorter() == null) {
                return Collections.EMPTY_LIST;
            }
            return pipeline.getSorter().getSortKeys();
        }

        public SortOrder getSortOrder(int column) {
            MultiColumnSorter sorter = pipeline.getSorter();
            if (sorter == null) {
                return SortOrder.UNSORTED;
            }
            return sorter.getSortOrder(column);
        }

        protected Sorter createDefaultSorter() {
            return new MultiColumnSorter(pipeline.mPermanentlySortedColumns);
        }
    }
}
