/*
 * Turns an order's study descriptions into one string. It takes each requested procedure's
 * StudyDescription in procedure order, drops blanks, keeps each repeat once, and joins with ", ".
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WorklistOrderDescriptionExtractor implements WorklistOrderExtractor
{
    public String extractValue(WorklistOrder sourceObject)
    {
        return extractStudyDescription(sourceObject);
    }

    public static String extractStudyDescription(WorklistOrder worklistOrder)
    {
        Collection requestedProcedures = worklistOrder.getRequestedProcedures();
        // No procedures yields null. Procedures whose descriptions are all blank reach the join
        // with an empty set instead.
        if (requestedProcedures == null || requestedProcedures.size() == 0)
        {
            return null;
        }
        List studyDescriptionValues = new ArrayList();
        for (Iterator iterator = requestedProcedures.iterator(); iterator.hasNext();)
        {
            WorklistRequestedProcedure requestedProcedure = (WorklistRequestedProcedure) iterator.next();
            // Null or blank descriptions are collected here too and filtered out in
            // formatStudyDescriptions.
            studyDescriptionValues.add(requestedProcedure.getProperty(WorklistRequestedProcedure.StudyDescription));
        }
        return formatStudyDescriptions(studyDescriptionValues);
    }

    /**
     * Public so a description list from elsewhere gets the same formatting. Each element is cast
     * to String.
     */
    public static String formatStudyDescriptions(List descriptions)
    {
        // LinkedHashSet keeps first-seen order while dropping repeats, so CT Head, blank, CT Head,
        // MR Spine gives "CT Head, MR Spine".
        LinkedHashSet results = new LinkedHashSet();
        for (Iterator iterator = descriptions.iterator(); iterator.hasNext();)
        {
            String s = (String) iterator.next();
            // isBlank treats null, empty and whitespace-only strings as blank. Kept values are not
            // trimmed, so " X" and "X" remain separate entries.
            if (org.apache.commons.lang.StringUtils.isBlank(s))
            {
                continue;
            }
            results.add(s);
        }

        return StringJoin.collectionJoin(results, ", ");

    }

}
