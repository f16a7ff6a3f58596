/*
 * Declares one callback that takes report text, a work item id and a report type. It also provides
 * a ready-made instance for hosts that are not Windows, which only writes a debug trace and does
 * nothing else with the report.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;

public interface MultiModalReportLearner {
    static final MultiModalReportLearner LINUX_MULTI_METHOD_REPORT_LEANER = new MultiModalReportLearner() {
        @Override
        public void learnFromReport(final String reportText, final UniversalWorkflowItemId universalItemId,
                final String reportType) {
            DebugUtilities.printTrace("We are not on Windows, no need to make M*Modal learn from a fake report.");
        }
    };

    void learnFromReport(String reportText, UniversalWorkflowItemId universalItemId, String reportType);
}
