/*
 * Reads and edits the match terms stored on a template association for three attributes: modality,
 * organization code and study description. All reads and writes use only the first clause of the
 * association's match. Each setter first removes every existing term for its attribute from that
 * clause and then adds at most one new term. Modality and organization go through small convertor
 * objects that map between their typed values and EQUALS terms; the catch-all values ALL_MODALITY
 * and ALL_ORGANIZATION map to no term at all. The description becomes a CONTAINSANY term.
 */
package com.syrobex.rwl.multimethodreporting.template;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

import java.util.Iterator;

public class ManageTemplateUtils {

    /**
     * Term attribute names are taken from the worklist model field names, which ties each stored
     * term to the matching field.
     */
    public static final String MODALITY = WorklistScheduledProcedureStep.Modality.getName();
    public static final String ORGANIZATION_CODE = WorklistOrder.OrganizationCode.getName();

    private static final String PROCEDURE_DESCRIPTION = WorklistRequestedProcedure.StudyDescription.getName();

    /**
     * Shared convertor instances with no fields. The typed getters cast the Object their interface
     * returns.
     */
    private static final TemplateRowConvertor TEMPLATE_ROW_MODALITY_CONVERTOR = new TemplateRowModalityConvertor();
    private static final TemplateRowConvertor TEMPLATE_ROW_ORGANIZATION_CONVERTOR = new TemplateRowOrganizationConvertor();

    public static Modality getModality(TemplateAssociation templateAssociation) {
        return (Modality) TEMPLATE_ROW_MODALITY_CONVERTOR.extractTermValue(templateAssociation);
    }

    public static void setModality(TemplateAssociation templateAssociation, Modality modality) {
        replaceTerm(templateAssociation, MODALITY, TEMPLATE_ROW_MODALITY_CONVERTOR.convertToTerm(modality));
    }

    public static String getProcedureDescription(TemplateAssociation templateAssociation) {
        return getTermValue(templateAssociation, PROCEDURE_DESCRIPTION);
    }

    /**
     * A blank description leaves the term null, and replaceTerm treats a null term as clearing the
     * attribute. For example, "chest" becomes a CONTAINSANY term on the description, while "  "
     * removes any such term.
     */
    public static void setProcedureDescription(TemplateAssociation templateAssociation, String procedureDescription) {
        Term term = null;

        if (!StringCheck.isStringBlank(procedureDescription)) {
            term = new Term(PROCEDURE_DESCRIPTION, Operator.CONTAINSANY, procedureDescription);
        }

        replaceTerm(templateAssociation, PROCEDURE_DESCRIPTION, term);
    }

    public static Organization getOrganization(TemplateAssociation templateAssociation) {
        return (Organization) TEMPLATE_ROW_ORGANIZATION_CONVERTOR.extractTermValue(templateAssociation);
    }

    public static void setOrganization(TemplateAssociation templateAssociation, Organization organization) {
        replaceTerm(templateAssociation, ORGANIZATION_CODE, TEMPLATE_ROW_ORGANIZATION_CONVERTOR.convertToTerm(organization));
    }

    /**
     * Removes every term whose attribute equals termType from the first clause, which getClause
     * creates if needed. It then adds newTerm only when newTerm is non-null and its value is not
     * blank. Passing null therefore just clears the attribute: setModality with ALL_MODALITY drops
     * any modality term and adds nothing. Removal goes through the iterator's own remove, so the
     * list is not changed behind the loop.
     */
    private static void replaceTerm(TemplateAssociation templateAssociation, String termType, Term newTerm) {
        final Clause clause = getClause(templateAssociation);

        final Iterator itTerms = clause.termIterator();

        while (itTerms.hasNext()) {
            final Term currTerm = (Term) itTerms.next();

            if (termType.equals(currTerm.getAttribute())) {
                DebugUtilities.printTrace("Removing current [" + currTerm.getAttribute() + "] match term");
                itTerms.remove();
            }
        }

        if ((newTerm != null) && !StringCheck.isStringBlank(newTerm.getValue())) {
            clause.addTerm(newTerm);
        }
    }

    /**
     * Adds an empty clause when the match has none, so setters always have a clause to edit. This
     * changes the association even when no term ends up being added.
     */
    private static Clause getClause(TemplateAssociation templateAssociation) {
        final Match match = templateAssociation.getMatch();

        // make sure we have a match clause
        if (match.getNumberOfClauses() == 0) {
            match.addClause(new Clause());
        }

        return match.getClause(0);
    }

    /**
     * The read side of the same first-clause rule. It returns null for a null association, for a
     * match with no clauses, or when no term has the attribute. If several terms share the
     * attribute, the first one wins. Unlike getClause, it never adds a clause.
     */
    static String getTermValue(TemplateAssociation templateAssociation, String attributeName) {
        String ret = null;

        if (templateAssociation == null) {
            return null;
        }

        final Match match = templateAssociation.getMatch();

        if (match.getClauseList().isEmpty()) {
            return null;
        }

        for (Object term1 : match.getClause(0).getTermList()) {
            final Term term = (Term) term1;

            if (attributeName.equals(term.getAttribute())) {
                ret = term.getValue();
                DebugUtilities.printDebug("Found value: [" + ret + "] for attribute: [" + attributeName + "]");
                break;
            }
        }

        return ret;
    }

    /**
     * Pairs reading and writing for one attribute, so each attribute's getter and setter share a
     * single mapping between its typed value and its term.
     */
    interface TemplateRowConvertor {
        Object extractTermValue(TemplateAssociation templateAssociation);

        Term convertToTerm(Object object);
    }

    static class TemplateRowModalityConvertor implements TemplateRowConvertor {
        @Override
        public Modality extractTermValue(TemplateAssociation templateAssociation) {
            // When no modality term exists, Modality.forName receives null, and what comes back is
            // then decided by Modality.
            return Modality.forName(getTermValue(templateAssociation, MODALITY));
        }

        public Term convertToTerm(Modality modality) {
            Term term = null;

            // ALL_MODALITY stands for no filter: returning null makes replaceTerm remove any
            // modality term. Every other value becomes an EQUALS term on its code.
            if (modality != Modality.ALL_MODALITY) {
                term = new Term(MODALITY, Operator.EQUALS, modality.getCode());
            }

            return term;
        }

        /**
         * The bridge used through the interface; an argument that is not a Modality fails the
         * cast.
         */
        @Override
        public Term convertToTerm(Object object) {
            return convertToTerm((Modality) object);
        }
    }

    static class TemplateRowOrganizationConvertor implements TemplateRowConvertor {
        @Override
        public Organization extractTermValue(TemplateAssociation templateAssociation) {
            // When no organization-code term exists, Organization.forName receives null.
            return Organization.forName(getTermValue(templateAssociation, ORGANIZATION_CODE));
        }

        public Term convertToTerm(Organization organization) {
            Term term = null;

            // ALL_ORGANIZATION maps to a null term, which clears the organization filter; any
            // other organization becomes an EQUALS term on its code.
            if (organization != Organization.ALL_ORGANIZATION) {
                term = new Term(ORGANIZATION_CODE, Operator.EQUALS, organization.getCode());
            }

            return term;
        }

        @Override
        public Term convertToTerm(Object object) {
            return convertToTerm((Organization) object);
        }
    }
}
