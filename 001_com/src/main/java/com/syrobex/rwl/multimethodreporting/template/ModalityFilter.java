/*
 * Filter that keeps template associations whose modality term names one of the given modalities or
 * the all-modality code.
 */
package com.syrobex.rwl.multimethodreporting.template;

import DataModels.SearchFramework.Term;

import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;

import java.util.Collection;

class ModalityFilter extends TemplateAssociationFilter
{
    private final Collection mModalities;

    public ModalityFilter(Collection modalities)
    {
        mModalities = modalities;
    }

    /**
     * Exact equality on the term value. For example, CT passes only if CT is among the modalities
     * or is the all-modality code.
     */
    protected boolean isMatchingTerm(Term term)
    {
        if(term.getValue().equals(Modality.ALL_MODALITY.getCode())) {
            return true;
        } else if(mModalities.contains(term.getValue())) {
            return true;
        } else {
            return false;
        }
    }

    protected String getSearchAttribute()
    {
        return ManageTemplateUtils.MODALITY;
    }

    /**
     * An association without any modality term is not limited by modality, so it passes.
     */
    protected boolean treatAsMatchIfMissing()
    {
        return true;
    }
}
