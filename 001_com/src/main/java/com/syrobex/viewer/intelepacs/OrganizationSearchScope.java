/*
 * Search scope that limits a query to one organization by adding an organization-equals-name term
 * to a new match built from the caller's. The ALL instance overrides refine to leave queries
 * unrestricted.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.viewer.datasource.AbstractCriterion;
import com.syrobex.viewer.datasource.SearchMatchValidator;

public class OrganizationSearchScope extends AbstractCriterion {

    public static final String ORGANIZATION_FIELD = "organization";
    public static final OrganizationSearchScope ALL = new AllOrganizationsScope("All");

    public OrganizationSearchScope(String name) {
        super(name);
    }

    @Override
    public Match refine(Match searchOn) {
        // Validation runs on the caller's match before anything is built from it.
        SearchMatchValidator.validate(searchOn);

        Match newMatch = new Match(searchOn);

        Term scopeTerm = new Term(ORGANIZATION_FIELD, Operator.EQUALS, getName());

        // The term is added to the first clause only.
        newMatch.getClause(0).addTerm(scopeTerm);

        return newMatch;
    }

}
