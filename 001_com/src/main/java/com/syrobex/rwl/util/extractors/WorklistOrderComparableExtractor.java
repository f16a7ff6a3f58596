package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

/**
 * An order extractor that returns a Comparable object.
 */
public interface WorklistOrderComparableExtractor extends ComparableExtractor<WorklistOrder>
{
    /**
     * Narrows the return type so columns that use this extractor can be sorted.
     */
    public Comparable extractValue(WorklistOrder sourceObject);
}
