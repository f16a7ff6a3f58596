/*
 * Checks that a column given a fixed sort order takes that order on its first header click, even
 * after another column has already been sorted through the same sort controller.
 */
package com.syrobex.lib.guiutilities.table.filtering;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.SortController;
import org.jdesktop.swingx.decorator.SortOrder;
import org.junit.Test;

/**
 * Header clicks on the worklist tables' multi-column sort.
 */
public class MultiColumnPipelineTest {

    @Test
    public void clickingAnUnsortedFixedOrderColumnSortsItInItsFixedOrder() {
        // The map gives column 1 a fixed ascending order, and the empty array applies no filters.
        MultiColumnPipeline pipeline = new MultiColumnPipeline(new Filter[0],
            Collections.singletonMap(1, SortOrder.ASCENDING));
        SortController controller = pipeline.getSortController();
        // Column 0 is sorted first so that column 1 is clicked while another column already holds
        // a sort.
        controller.toggleSortOrder(0);

        controller.toggleSortOrder(1);

        assertEquals(SortOrder.ASCENDING, controller.getSortOrder(1));
    }
}
