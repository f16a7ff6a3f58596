/*
 * Gathers one scheduled-procedure-step property from every step of every requested procedure in an
 * order. It joins the distinct values with a separator, which is ", " unless another is given.
 * Values are merged through a HashSet, so duplicates across procedures collapse. The joined order
 * follows the set's iteration rather than the order of procedures or steps.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ScheduledProcedureStepPropertyOrderExtractor implements WorklistOrderComparableExtractor
{
    private static final String COMMA_SEPARATOR = ", ";
    private final ModelProperty mModelProperty;
    /**
     * Text placed between values in the joined result.
     */
    private final String mValueSeparator;

    public ScheduledProcedureStepPropertyOrderExtractor(ScheduledProcedureStepProperty modelProperty)
    {
        this(modelProperty, COMMA_SEPARATOR);
    }

    public ScheduledProcedureStepPropertyOrderExtractor(ScheduledProcedureStepProperty modelProperty, String valueSeparator)
    {
        mModelProperty = modelProperty;
        mValueSeparator = valueSeparator;
    }

    public String extractValue(WorklistOrder worklistOrder)
    {
        Collection requestedProcedures = worklistOrder.getRequestedProcedures();
        // No requested procedures gives null. Procedures whose steps hold no value give the join
        // of an empty set.
        if(requestedProcedures == null)
        {
            return null;
        }

        Set set = new HashSet();
        for(Iterator iterator = requestedProcedures.iterator(); iterator.hasNext();)
        {
            WorklistRequestedProcedure requestedProcedure = (WorklistRequestedProcedure)iterator.next();
            Collection scheduledProcedureSteps = requestedProcedure.getScheduledProcedureSteps();
            // Each procedure's distinct values go into the shared set. For example, steps holding
            // A on one procedure and A and B on another contribute A and B once each.
            set.addAll(ExtractorUtilities.collectNonNullDistinctValues(mModelProperty, scheduledProcedureSteps));
        }

        return StringJoin.collectionJoin(set, mValueSeparator);
    }
}
