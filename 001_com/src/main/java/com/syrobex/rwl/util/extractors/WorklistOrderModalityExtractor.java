/*
 * Collects the distinct modality codes of all scheduled procedure steps in an order and joins them
 * with ", ". extractAllUniqueModalities walks every requested procedure and each of its steps,
 * trims each non-blank modality and adds it to a HashSet. extractModalityString and extractValue
 * then format that set. The joined order follows the HashSet's iteration, not the order of the
 * steps.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class WorklistOrderModalityExtractor implements WorklistOrderExtractor
{
    public String extractValue(WorklistOrder sourceObject)
    {
        return extractModalityString(sourceObject);
    }

    public static String extractModalityString(WorklistOrder worklistOrder)
    {
        Set modalities = extractAllUniqueModalities(worklistOrder);
         // Null arrives only when the order has no requested procedures. Steps with no modality
         // give an empty set and so the join of nothing.
         if(modalities == null)
         {
             return null;
         }
         return StringJoin.collectionJoin(modalities, ", ");
    }

    public static Set extractAllUniqueModalities(WorklistOrder worklistOrder)
    {
        Collection requestedProcedures = worklistOrder.getRequestedProcedures();
        if(requestedProcedures == null || requestedProcedures.size() == 0)
        {
            // Returns null, not an empty set, for a null or empty procedure collection, so callers
            // of this public method check for null.
            return null;
        }

        Set modalities = new HashSet();
        for(Iterator iterator = requestedProcedures.iterator(); iterator.hasNext();)
        {
            WorklistRequestedProcedure requestedProcedure = (WorklistRequestedProcedure)iterator.next();
            Collection scheduledProcedureSteps = requestedProcedure.getScheduledProcedureSteps();
            for(Iterator iterator2 = scheduledProcedureSteps.iterator(); iterator2.hasNext();)
            {
                WorklistScheduledProcedureStep procedureStep = (WorklistScheduledProcedureStep)iterator2.next();
                String modality = (String)procedureStep.getProperty(WorklistScheduledProcedureStep.Modality);
                // The blank check comes before trimming, so whitespace-only modalities are skipped
                // and " CT" and "CT" merge into one entry.
                if(!StringUtils.isBlank(modality))
                {
                    modalities.add(modality.trim());
                }
            }
        }
        return modalities;
    }
}
