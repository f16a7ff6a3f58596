package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.Extractor;

/**
 * An extractor that works on an order.
 */
public interface WorklistOrderExtractor extends Extractor<WorklistOrder>
{
    /**
     * Values here need not be Comparable.
     */
    public Object extractValue(WorklistOrder sourceObject);
}
