/*
 * Turns an order's assignee name into a title-cased display string through ExtractorUtilities, or
 * an empty string when the order has no assignee.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

public class AssigneeExtractor implements
        WorklistOrderComparableExtractor {

    @Override
    public String extractValue(final WorklistOrder worklistOrder) {
        final WorklistPersonName assigneePersonName =
                worklistOrder.getProperty(WorklistOrder.Assignee);

        // Avoid returning "null"
        if (assigneePersonName == null) {
            return "";
        }

        return ExtractorUtilities.toTitleCase(assigneePersonName);
    }

}
