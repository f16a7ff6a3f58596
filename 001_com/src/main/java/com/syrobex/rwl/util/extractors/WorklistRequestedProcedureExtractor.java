package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.guiutilities.table.generic.Extractor;

/**
 * An extractor that works on a requested procedure.
 */
public interface WorklistRequestedProcedureExtractor extends Extractor<WorklistRequestedProcedure>
{
    /**
     * Works on one requested procedure rather than a whole order.
     */
    public Object extractValue(WorklistRequestedProcedure rp);
}
