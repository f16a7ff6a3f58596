/*
 * Base predicate for filtering template associations by one search attribute. Subclasses name the
 * attribute, decide whether a single term fits, and decide what happens when the attribute is
 * absent.
 */
package com.syrobex.rwl.multimethodreporting.template;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Predicate;

abstract class TemplateAssociationFilter implements Predicate
{
    /**
     * Scans every term in every clause and returns true at the first term with the search
     * attribute that fits. If such terms exist but none fits, the result is false. For example,
     * terms CT and MR checked for MR pass on the second term, while checking for US fails. Only
     * when the attribute is absent entirely does treatAsMatchIfMissing decide.
     */
    public boolean evaluate(Object object)
    {
        TemplateAssociation templateAssociation = (TemplateAssociation)object;
        Match match = templateAssociation.getMatch();
        boolean foundAttribute = false;
        for(Iterator iterator = match.getClauseList().iterator(); iterator.hasNext(); )
        {
            Clause clause = (Clause)iterator.next();
            List terms = clause.getTermList();

            for(Iterator iterator1 = terms.iterator(); iterator1.hasNext();)
            {
                Term term = (Term)iterator1.next();
                if(!term.getAttribute().equals(getSearchAttribute()))
                {
                    continue;
                }

                foundAttribute = true;
                if(isMatchingTerm(term))
                {
                    return true;
                }
            }
        }

        if(!foundAttribute && treatAsMatchIfMissing())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Called only for terms whose attribute equals getSearchAttribute.
     */
    protected abstract boolean isMatchingTerm(Term term);

    protected abstract String getSearchAttribute();

    /**
     * Decides the result for an association with no term carrying the search attribute.
     */
    protected abstract boolean treatAsMatchIfMissing();
}
