/*
 * Filter that keeps template associations whose organization term fits the given organization
 * code, the all-organization code, or either value being blank.
 */
package com.syrobex.rwl.multimethodreporting.template;

import DataModels.SearchFramework.Term;

import StringUtilities.StringCheck;

import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

class OrganizationCodeFilter extends TemplateAssociationFilter
{
    private final String mOrganizationCode;

    public OrganizationCodeFilter(String organizationCode)
    {
        mOrganizationCode = organizationCode;
    }

    /**
     * A blank order code or a blank term value matches anything. Otherwise the term must carry the
     * all-organization code or equal the order code exactly. For example, order X against term Y
     * fails, while order X against term X passes.
     */
    protected boolean isMatchingTerm(Term term)
    {
        if (StringCheck.isStringBlank(mOrganizationCode) || StringCheck.isStringBlank(term.getValue())) {
            return true;
        } else if (term.getValue().equals(Organization.ALL_ORGANIZATION.getCode())) {
            return true;
        } else {
            return mOrganizationCode.equals(term.getValue());
        }
    }

    protected String getSearchAttribute()
    {
        return ManageTemplateUtils.ORGANIZATION_CODE;
    }

    protected boolean treatAsMatchIfMissing()
    {
        return true;
    }
}
