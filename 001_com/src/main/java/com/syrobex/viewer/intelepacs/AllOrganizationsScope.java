/*
 * Scope covering every organization: refine returns the given match unchanged, adding no
 * organization term and skipping validation.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Match;

final class AllOrganizationsScope extends OrganizationSearchScope {

    AllOrganizationsScope(String name) {
        super(name);
    }

    @Override
    public Match refine(Match searchOn) {
        return searchOn;
    }

}
