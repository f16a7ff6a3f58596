/*
 * Transfers a report as its non-null property values by name, through PropertyMapTransferObject.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistReport;

/**
 * Carries a WorklistReport as its property values.
 */
public class WorklistReportTransferObject1 extends PropertyMapTransferObject {
    public WorklistReportTransferObject1() {
    }

    public WorklistReportTransferObject1(WorklistReport report) {
        super(report);
    }

    public WorklistReport readResolve() {
        // Fills a new report from the carried map.
        return fill(new WorklistReport());
    }
}
