/*
 * Collects the distinct non-null values of one requested-procedure property across an order's
 * procedures, optionally reversed, and joins them with ", ". Subclasses use extractValues to get
 * the raw collection instead of the joined text, as DictationDateExtractor does.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RequestedProcedurePropertyOrderExtractor implements WorklistOrderComparableExtractor
{
    private final ModelProperty mModelProperty;
    /**
     * When true, extractValues reverses the order in which collectNonNullDistinctValues returned
     * the values.
     */
    private final boolean mReverse;

    public RequestedProcedurePropertyOrderExtractor(RequestedProcedureProperty modelProperty)
    {
        mModelProperty = modelProperty;
        mReverse = false;
    }

    public RequestedProcedurePropertyOrderExtractor(RequestedProcedureProperty modelProperty, boolean reverse)
    {
        mModelProperty = modelProperty;
        mReverse = reverse;
    }

    public Comparable extractValue(WorklistOrder worklistOrder)
    {
        Collection values = extractValues(worklistOrder);
        // Null only when the order has no requested procedures. An empty value collection still
        // goes to the join.
        if (values == null)
        {
            return null;
        }
        return StringJoin.collectionJoin(values, ", ");
    }

    protected Collection extractValues(WorklistOrder worklistOrder)
    {
        Collection requestedProcedures = worklistOrder.getRequestedProcedures();
        if (requestedProcedures == null)
        {
            return null;
        }

        Collection values = ExtractorUtilities.collectNonNullDistinctValues(mModelProperty, requestedProcedures);
        if (mReverse)
        {
            // Copies into an ArrayList so Collections.reverse gets a List. The reversal touches
            // only the copy, not the collection collectNonNullDistinctValues returned.
            values = new ArrayList(values);
            Collections.reverse((List) values);
        }
        return values;
    }
}
