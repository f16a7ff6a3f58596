/*
 * Picks the report templates that fit a worklist order and ranks them. Associations whose match
 * query selects the order become the full matches, sorted most specific first. Separately, every
 * association that passes the organization and then the modality filter forms the other matches.
 * An association is also built for each preview template that no association names, and these are
 * added to the other matches. Both lists are handed to MatchingTemplateInformation, which merges
 * them with full matches first. The class keeps no state, and each stage is printed only when
 * debug output is enabled.
 */
package com.syrobex.rwl.multimethodreporting.template;

import static DataStructures.CollectionUtilities.filter;
import static DataStructures.CollectionUtilities.sort;
import static com.google.common.collect.Sets.newHashSet;
import static com.syrobex.rwl.util.extractors.WorklistOrderModalityExtractor.extractAllUniqueModalities;
import static java.util.Collections.emptyList;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import StringUtilities.StringSearch;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchingTemplateEngine implements Serializable
{
    /**
     * Tie-breaking attributes, tried in list order once term counts and privacy are equal, so a
     * study description term outranks a modality term.
     */
    static final List ATTRIBUTES_BY_SPECIFICITY = CollectionUtilities.finalList(new String[]{
        WorklistRequestedProcedure.StudyDescription.getName(),
        WorklistScheduledProcedureStep.Modality.getName()});

    /**
     * Result holding no template ids, built from two empty lists and shared by all callers.
     */
    public static final MatchingTemplateInformation EMPTY_TEMPLATE_INFO =
        new MatchingTemplateInformation(emptyList(), emptyList());

    /**
     * Previews must be MultiMethodDictationTemplate objects and associations must be
     * TemplateAssociation objects, or the casts below throw ClassCastException. The full matches
     * are also eligible for the other list, and the merge in MatchingTemplateInformation keeps
     * only their first position.
     */
    public static MatchingTemplateInformation matchTemplate(WorklistOrder order,
                                                            final Collection templateScreenPreviews,
                                                            final Collection templateAssociations)
    {
        printTemplateAssociations(templateAssociations, "Matching for templates:", " -> ");
        // A full match is an association whose Match, run through the worklist search against this
        // single order, returns it. Ranking uses the ids of private previews, so private templates
        // sort ahead of public ones with the same term count.
        List fullMatches = sort(filter(templateAssociations, new WorklistTemplateMatcher(order)),
                                compareBasedMatch(extractPrivateIds(templateScreenPreviews)));
        printTemplateAssociations(fullMatches, "Fully matching templates:", " => ");
        // Filters run on all associations, not just the full matches: organization first, then
        // modality on what remains.
        List matchingTemplates = filterByModality(filterByOrganization(templateAssociations, order), order);
        // Templates that have no association bypass both filters, so every unconfigured template
        // is always offered for the order.
        matchingTemplates.addAll(createAssociationForNotConfiguredTemplates(templateScreenPreviews,
                                                                            templateAssociations));
        printTemplateAssociations(matchingTemplates, "Other matching templates:", " => ");

        return new MatchingTemplateInformation(fullMatches, matchingTemplates);
    }

    /**
     * Keys previews by template id in a LinkedHashMap and drops every id that some association
     * names, then wraps each survivor in a new association of id and display name. Previews A, B
     * and C with one association for B yield associations for A and C in that order. A repeated
     * preview id keeps its first position but takes the later preview's display name.
     */
    private static Collection createAssociationForNotConfiguredTemplates(Collection templateScreenPreview,
                                                                        Collection templateAssociations)
    {
        Map templateIds = new LinkedHashMap(templateScreenPreview.size());
        for(Iterator iter = templateScreenPreview.iterator(); iter.hasNext(); )
        {
            MultiMethodDictationTemplate multiMethodDictationTemplatePreview =
                (MultiMethodDictationTemplate)iter.next();
            templateIds.put(multiMethodDictationTemplatePreview.getTemplateId(),
                    multiMethodDictationTemplatePreview);
        }
        for(Iterator iter = templateAssociations.iterator(); iter.hasNext(); )
        {
            TemplateAssociation templateAssociationInfo = (TemplateAssociation)iter.next();
            String templateId = templateAssociationInfo.getTemplateIdentifier();
            if(templateIds.containsKey(templateId))
            {
                templateIds.remove(templateId);
            }
        }
        Collection associations = Lists.newArrayList();
        for(Iterator iter = templateIds.values().iterator(); iter.hasNext(); )
        {
            MultiMethodDictationTemplate multiMethodDictationTemplatePreview =
                (MultiMethodDictationTemplate)iter.next();
            associations.add(new TemplateAssociation(multiMethodDictationTemplatePreview.getTemplateId(),
                    multiMethodDictationTemplatePreview.getDisplayName()));
        }
        return associations;
    }

    /**
     * Runs the private predicate over the previews and collects the ids of the accepted ones into
     * a hash set for fast lookup in the comparator.
     */
    private static Set extractPrivateIds(Collection templateScreenPreviews)
    {
        Predicate privatePredicate = MultiMethodDictationTemplate.createPrivatePredicate();
        Collection privateTemplates = Collections2.filter(templateScreenPreviews, privatePredicate);
        return newHashSet(Collections2.transform(privateTemplates,
                                                 MultiMethodDictationTemplate.createToIdFunction()));
    }

    /**
     * Compares against every distinct modality found in the order, so an association matching any
     * one of them is kept.
     */
    private static List filterByModality(List templates, WorklistOrder order)
    {
        ModalityFilter modality = new ModalityFilter(extractAllUniqueModalities(order));
        return filter(templates, modality);
    }

    /**
     * With a blank organization code on the order, every association passes, because each
     * organization term then matches.
     */
    static List filterByOrganization(Collection templates, WorklistOrder order)
    {
        String orgcode = order.getProperty(WorklistOrder.OrganizationCode);
        OrganizationCodeFilter organizationCodeFilter = new OrganizationCodeFilter(orgcode);
        List results = filter(templates, organizationCodeFilter);
        DebugUtilities.printTrace("Filtered " + templates.size() + " by organization, we are left with " + results.size());
        return results;
    }

    /**
     * Order, most specific first: more terms in the first clause, then private before public, then
     * by ATTRIBUTES_BY_SPECIFICITY. Every Match must have at least one clause, since only clause 0
     * is read and get(0) fails on an empty list. Terms in later clauses never affect the order.
     */
    static Comparator compareBasedMatch(final Set privateTemplateIds)
    {
        return new Comparator() {
            public int compare(TemplateAssociation arg0, TemplateAssociation arg1)
            {
                Match match0 = arg0.getMatch();
                Match match1 = arg1.getMatch();

                List termList0 = match0.getClauseList().get(0).getTermList();
                List termList1 = match1.getClauseList().get(0).getTermList();

                // Three terms against two gives 2 - 3 = -1, so the association with more terms
                // sorts first.
                if(termList0.size() != termList1.size())
                {
                    return termList1.size() - termList0.size();
                }

                int privateCompare = comparePrivate(arg0, arg1);
                if(privateCompare != 0)
                    return privateCompare;

                for(Iterator iter = ATTRIBUTES_BY_SPECIFICITY.iterator(); iter.hasNext(); )
                {
                    String attrName = (String)iter.next();
                    boolean s0HasAttr = containsAttribute(termList0, attrName);
                    boolean s1HasAttr = containsAttribute(termList1, attrName);

                    // When both sides share the study description, that attribute alone decides.
                    // When both share only the modality, they tie, because the modality is the
                    // last attribute in the list.
                    if(s0HasAttr && s1HasAttr)
                    {
                        if(attrName.equals(WorklistRequestedProcedure.StudyDescription.getName()))
                        {
                            Term s0Term = findAttribute(termList0, attrName);
                            Term s1Term = findAttribute(termList1, attrName);
                            return compareStudyDescSpecificity(s0Term, s1Term);
                        }
                        return 0;
                    }
                    // The first attribute present on just one side puts that side first.
                    if(s0HasAttr)
                        return -1;
                    if(s1HasAttr)
                        return 1;
                }
                return 0;
            }

            // Fewer operands from Operator.splitOperandOrdered rank first, then more quoted
            // phrases. For example, one operand against three gives 1 - 3 = -2. With equal operand
            // counts, two quoted phrases against none gives 0 - 2 = -2, so the side with the
            // phrases comes first.
            private int compareStudyDescSpecificity(Term t0, Term t1)
            {
                List list0 = Operator.splitOperandOrdered(t0.getValue());
                List list1 = Operator.splitOperandOrdered(t1.getValue());

                int numOr0 = list0.size();
                int numOr1 = list1.size();
                if(numOr0 != numOr1)
                    return numOr0 - numOr1;

                int numQuotedPhrases0 =
                    StringSearch.getNumberOfQuotedPhrases(t0.getValue());
                int numQuotedPhrases1 =
                    StringSearch.getNumberOfQuotedPhrases(t1.getValue());
                return (numQuotedPhrases1 - numQuotedPhrases0);
            }

            // A private association sorts before a public one. If arg0 is private and arg1 is not,
            // the method returns -1; otherwise the privacy flags make no difference.
            private int comparePrivate(TemplateAssociation arg0, TemplateAssociation arg1)
            {
                boolean t1Private = privateTemplateIds.contains(arg0.getTemplateIdentifier());
                boolean t2Private = privateTemplateIds.contains(arg1.getTemplateIdentifier());
                if (t1Private != t2Private) {
                    return t2Private ? 1 : -1;
                }
                return 0;
            }

            // Bridge for the raw Comparator interface; non-TemplateAssociation elements throw
            // ClassCastException here.
            @Override
            public int compare(Object arg0, Object arg1)
            {
                return compare((TemplateAssociation)arg0, (TemplateAssociation)arg1);
            }
        };
    }

    static boolean containsAttribute(List terms, String attribute)
    {
        return findAttribute(terms, attribute) != null;
    }

    /**
     * Returns the first term whose attribute equals the name, or null when none does. A term with
     * a null attribute throws NullPointerException.
     */
    static Term findAttribute(List terms, String attribute)
    {
        for(Iterator iter = terms.iterator(); iter.hasNext(); )
        {
            Term term = (Term)iter.next();
            if(term.getAttribute().equals(attribute))
            {
                return term;
            }
        }
        return null;
    }

    /**
     * Returns at once when debug output is off, so no text is built. Otherwise it prints each
     * association as a line made of the prefix, the id and a colon, followed by its match on the
     * next line. An empty collection prints the title followed by None.
     */
    private static void printTemplateAssociations(Collection templateAssociation,
                                                  String title, String headerSuffix)
    {
        if(!DebugUtilities.canPrintDebug())
            return;

        StringBuilder builder = new StringBuilder(title);
        if(templateAssociation.isEmpty())
        {
            builder.append(" None");
        }
        else
        {
            for(Iterator iter = templateAssociation.iterator(); iter.hasNext(); )
            {
                TemplateAssociation assoc = (TemplateAssociation)iter.next();
                builder.append("\n").append(headerSuffix).append(assoc.getTemplateIdentifier()).append(":");
                builder.append("\n").append(assoc.getMatch());
            }
        }
        DebugUtilities.printDebug(builder.toString());
    }
}
