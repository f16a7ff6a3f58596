/*
 * Joins an order's reading groups into one comma-separated string.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;

import java.util.Collection;

public class ReadingGroupPropertyExtractor implements WorklistOrderComparableExtractor
{
    public String extractValue(WorklistOrder sourceObject)
    {
        Collection groups = sourceObject.getProperty(WorklistOrder.ReadingGroups);
        // A missing collection yields an empty string rather than null.
        if (groups == null)
        {
            return "";
        }

        return StringJoin.collectionJoin(groups, ", ");
    }
}
