/*
 * Lists the distinct non-null reporting doctor values across an order's requested procedures, each
 * title-cased, joined by " | ".
 */
package com.syrobex.rwl.util.extractors;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import java.util.Collection;

import org.apache.commons.collections.Transformer;

public class ReportingDoctorExtractor implements WorklistOrderComparableExtractor
{
    public String extractValue(WorklistOrder worklistOrder)
    {
        Collection requestedProcedures = worklistOrder.getRequestedProcedures();
        // A null or empty procedure collection yields an empty string rather than null.
        if (requestedProcedures == null || requestedProcedures.size() == 0)
        {
            return "";
        }

        // Distinct non-null values are collected first, so the same doctor on several procedures
        // appears once.
        Collection values = ExtractorUtilities.collectNonNullDistinctValues(WorklistRequestedProcedure.ReportingDoctor, requestedProcedures);
        return StringJoin.collectionJoin(
            CollectionUtilities.collect(values, new Transformer()
            {
                // Applied to each collected value by CollectionUtilities.collect. The value is
                // cast to WorklistPersonName and formatted with toTitleCase.
                public Object transform(Object input)
                {
                    return ExtractorUtilities.toTitleCase((WorklistPersonName) input);
                }
            })
            , " | ");
    }
}
