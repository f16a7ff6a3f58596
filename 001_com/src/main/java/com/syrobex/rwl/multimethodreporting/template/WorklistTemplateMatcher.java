/*
 * Predicate that accepts a template association when its match query, run through the worklist
 * search, selects the one order given at construction.
 */
package com.syrobex.rwl.multimethodreporting.template;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.Predicate;

class WorklistTemplateMatcher implements Predicate
{
    private final List mWorklistOrder;

    public WorklistTemplateMatcher(WorklistOrder worklistOrder)
    {
        // The search runs over a list of orders, so the single order is wrapped once here and
        // reused for every association.
        mWorklistOrder = Collections.singletonList(worklistOrder);
    }

    public boolean evaluate(Object object)
    {
        TemplateAssociation templateAssociation = (TemplateAssociation)object;
        // A match the worklist search cannot handle is rejected before any search is run.
        if(!WorklistSearchUtilities.isSupported(templateAssociation.getMatch()))
            return false;

        // The order passes when the search over the one-element list returns anything.
        return WorklistSearchUtilities.filterOrders(mWorklistOrder, templateAssociation.getMatch()).size() != 0;
    }
}
