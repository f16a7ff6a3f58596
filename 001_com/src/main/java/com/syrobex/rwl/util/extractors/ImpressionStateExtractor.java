/*
 * Classifies an order by its impressions. It returns none when the list is absent or empty,
 * discrepancy when any impression is flagged as an alert, and plain impression otherwise.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.ImpressionState;

import java.util.List;

public class ImpressionStateExtractor implements WorklistOrderComparableExtractor {

    @Override
    public ImpressionState extractValue(final WorklistOrder worklistOrder) {
        final List<WorklistImpression> impressions =
                (List<WorklistImpression>) worklistOrder.getProperty(WorklistOrder.ImpressionList);

        if ((impressions == null) || (impressions.isEmpty())) {
            return ImpressionState.NONE;
        } else {
            for (final WorklistImpression impression : impressions) {
                if (impression.isAlert()) {
                    // As soon as one alert is found, return discrepancy.
                    return ImpressionState.IMPRESSION_DISCREPANCY;
                }
            }
            // Reached only when the list is non-empty and no impression is an alert.
            return ImpressionState.IMPRESSION;
        }
    }
}
