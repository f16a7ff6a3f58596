/*
 * Adds two ways to finish a worklist order column: by an order property or by a
 * requested-procedure property. Each pairs the property with a matching extractor and hands both
 * to the inherited buildColumnBuilder.
 */
package com.syrobex.rwl.todo.table;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.util.extractors.OrderPropertyComparableExtractor;
import com.syrobex.rwl.util.extractors.RequestedProcedurePropertyOrderExtractor;

public class WorklistOrderColumnBuilder extends ColumnBuilder {

    public WorklistOrderColumnBuilder(GenericTableColumn column, String displayValue) {
        super(column, displayValue);
    }

    public ColumnBuilder setOrderProperty(WorklistOrder.OrderProperty property) {
        return buildColumnBuilder(property, new OrderPropertyComparableExtractor(property));
    }

    /**
     * useFirst is passed unchanged to the requested-procedure extractor.
     */
    public ColumnBuilder setRequestedProcedureProperty(WorklistRequestedProcedure.RequestedProcedureProperty property,
            boolean useFirst) {
        return buildColumnBuilder(property, new RequestedProcedurePropertyOrderExtractor(property, useFirst));
    }

}
