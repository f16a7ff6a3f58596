/*
 * Holds the template ids matched for an order, duplicate-free, with full matches ahead of the
 * other matches.
 */
package com.syrobex.rwl.multimethodreporting.template;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MatchingTemplateInformation implements Serializable
{
    private List mMatchingTemplateIds;


    /**
     * The LinkedHashSet keeps the first copy of equal associations, so one found in both lists
     * stays at its full-match position before its ids are extracted.
     */
    MatchingTemplateInformation(List fullMatches, List otherMatches)
    {
        Set templates = new LinkedHashSet();
        templates.addAll(fullMatches);
        templates.addAll(otherMatches);
        mMatchingTemplateIds = ReportTemplateUtils.getTemplateIds(new ArrayList(templates));
    }

    public List getMatchingTemplateIds()
    {
        return mMatchingTemplateIds;
    }
}
