/*
 * Reads one fixed order property and returns it as a Comparable. Any property whose declared value
 * class is not Comparable is rejected at construction, before any order is read.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistOrder.OrderProperty;

public class OrderPropertyComparableExtractor implements WorklistOrderComparableExtractor {
    private final OrderProperty mModelProperty;

    public OrderPropertyComparableExtractor(final OrderProperty property) {
        mModelProperty = property;

        // Checks the declared value class, so a String-valued property passes while a List-valued
        // one throws here.
        if (!Comparable.class.isAssignableFrom(mModelProperty.getValueClass())) {
            throw new IllegalArgumentException("Model property "
                    + property.getName() + " of type "
                    + property.getValueClass()
                    + " must be Comparable to use this extractor");
        }
    }

    @Override
    public Comparable extractValue(final WorklistOrder worklistOrder) {
        return (Comparable) worklistOrder.getProperty(mModelProperty);
    }
}
