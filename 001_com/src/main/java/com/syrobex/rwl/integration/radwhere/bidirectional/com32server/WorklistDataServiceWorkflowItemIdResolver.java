/*
 * Resolves a comma-separated accession string into workflow item ids by asking the worklist
 * service for matching orders. extractAccessionNumberMap first expands each entry into candidate
 * accession strings: the whole entry, each prefix before a hyphen, and postfixed variants of
 * these. Each candidate is tagged with the entry's position and a required procedure id, and the
 * service is queried with all candidates at once. A returned order is kept for a position only if
 * it holds the required procedure ids, and the kept orders, grouped by position, form the
 * WorkflowItemIdResolutionResult.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import DataStructures.Pair;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WorklistDataServiceWorkflowItemIdResolver
    implements WorkflowItemIdsResolver
{

    /**
     * Stores the collaborators without checks; the stripper is used on every call to expand
     * candidate accession numbers.
     */
    public WorklistDataServiceWorkflowItemIdResolver(WorklistDataService worklistDataService, PostFixStripper postFixStripper)
    {
        mWorklistDataService = worklistDataService;
        mPostFixStripper = postFixStripper;
    }

    @Override
    public WorkflowItemIdResolutionResult resolveWorkflowItemIds(String radWhereAccessionNumber)
    {
        BiDirectionalRadWhereUtilities.printDebug((new StringBuilder()).append("Querying WorklistDataService for orders matching radWhereAccessionNumber: ").append(radWhereAccessionNumber).toString());
        // Entry positions here must match the numbering in logUnresolvedProcedures, which splits
        // the string the same way.
        Multimap accessionMap = extractAccessionNumberMap(radWhereAccessionNumber, mPostFixStripper);
        Multimap positionedOrders = LinkedHashMultimap.create();
        // Fails with NullPointerException before the query when the current thread has no context
        // class loader.
        Preconditions.checkNotNull(Thread.currentThread().getContextClassLoader());
        // One query covers every candidate string, so a hyphen prefix and its whole entry can both
        // return orders.
        ImmutableList orders = WorklistServiceQueryUtils.queryWorklistOrdersWithoutReports(mWorklistDataService.getWorklistService(), accessionMap.keySet());
        if (orders.isEmpty())
            BiDirectionalRadWhereUtilities.printTrace((new StringBuilder()).append("No order matching radWhereAccessionNumber: ").append(radWhereAccessionNumber).toString());
        for (Iterator iterator1 = orders.iterator(); iterator1.hasNext();) {
            WorklistOrder order = (WorklistOrder)iterator1.next();
            // Multimap.get returns an empty collection for an accession that is not a key, so such
            // an order adds nothing.
            Collection procedureIds = accessionMap.get(order.getAccessionNumber());
            // An accession can occur at several positions ("A-1, A" puts A at 0 and at 1), so each
            // distinct position is checked separately, in first-seen order.
            for (Iterator iterator2 = ImmutableSet.copyOf(onlyPositions(procedureIds)).iterator(); iterator2.hasNext();) {
                Integer position = (Integer)iterator2.next();
                Collection entryProcedureIds = pairsAtPosition(procedureIds, position);
                // An order is accepted for an entry only if it has every procedure id taken from
                // that entry's hyphen suffix; entries without a suffix add no requirement.
                if (asProcedureIds(order).containsAll(onlyProcedureIds(entryProcedureIds))) {
                    BiDirectionalRadWhereUtilities.printDebug((new StringBuilder()).append("matching order found:").append(order).toString());
                    String patientId = order.getPatient().getPatientId();
                    // Several orders recorded under one position make the result not fully
                    // resolved.
                    positionedOrders.put(position, new WorkflowItemId(order.getAccessionNumber(), patientId));
                } else {
                    BiDirectionalRadWhereUtilities.printDebug((new StringBuilder()).append("matching order not found since the order does not contain all").append("the procedure ids, order has the following ids: ").append(asProcedureIds(order)).append(" and the required ids is: ").append(onlyProcedureIds(entryProcedureIds)).toString());
                }
            }
        }

        logUnresolvedProcedures(radWhereAccessionNumber, positionedOrders);
        return new WorkflowItemIdResolutionResult(positionedOrders);
    }

    private static void logUnresolvedProcedures(String radWhereAccessionNumber, Multimap positionedOrders)
    {
        // Repeats the split used by extractAccessionNumberMap so that position n here names the
        // same entry; only entries with no recorded order are traced.
        int position = 0;
        String accessionNumber;
        for (Iterator iterator = Splitter.on(",").omitEmptyStrings().trimResults().split(radWhereAccessionNumber).iterator(); iterator.hasNext(); position++) {
            accessionNumber = (String)iterator.next();
            if (positionedOrders.get(position).isEmpty())
                BiDirectionalRadWhereUtilities.printTrace((new StringBuilder()).append("No order found for ").append(accessionNumber).toString());
        }

    }

    /**
     * Returns a lazy view of the non-blank procedure ids in the pairs; it is re-evaluated each
     * time it is iterated.
     */
    private Collection onlyProcedureIds(Collection collection)
    {
        return Collections2.transform(Collections2.filter(collection, new Predicate<Pair>() {

            @Override
            public boolean apply(Pair pair)
            {
                return !StringCheck.isStringBlank((String)pair.getSecond());
            }

        }), new Function<Pair, String>() {

            @Override
            public String apply(Pair pair)
            {
                return (String)pair.getSecond();
            }

        });
    }

    /**
     * Compares with equals rather than ==, since positions are boxed Integers and their identity
     * is not guaranteed.
     */
    private static Collection pairsAtPosition(Collection collection, final Integer position)
    {
        return Collections2.filter(collection, new Predicate<Pair>() {

            @Override
            public boolean apply(Pair pair)
            {
                return position.equals(pair.getFirst());
            }
        });
    }

    /**
     * May yield the same position more than once, so the caller copies it into a set.
     */
    private static Collection onlyPositions(Collection collection)
    {
        return Collections2.transform(collection, new Function<Pair, Integer>() {

            @Override
            public Integer apply(Pair pair)
            {
                return (Integer)pair.getFirst();
            }
        });
    }

    // Maps each comma-separated accession number, its hyphen-split prefixes and their postfixed
    // variants to a pair of the entry's position and the procedure id after the hyphen, if any.
    private static Multimap extractAccessionNumberMap(String radwhereAccessionNumber, PostFixStripper stripper)
    {
        // A blank string gives an empty map, so an empty key set is passed to the query.
        if (StringCheck.isStringBlank(radwhereAccessionNumber))
            return ImmutableMultimap.of();
        Multimap result = LinkedHashMultimap.create();
        int position = 0;
        String accessionNumber;
        // Example: "X-2, Y" gives X-2→(0, null), X→(0, "2") and Y→(1, null), each repeated for the
        // postfixed variants of its key. Empty pieces between commas are dropped before numbering,
        // so "X,,Y" still numbers Y as 1.
        for (Iterator iterator = Splitter.on(",").omitEmptyStrings().trimResults().split(radwhereAccessionNumber).iterator(); iterator.hasNext(); position++) {
            accessionNumber = (String)iterator.next();
            Pair entry = new Pair(Integer.valueOf(position), null);
            result.put(accessionNumber, entry);
            addPostFixedAccessions(result, stripper, accessionNumber, entry);
            // With several hyphens, each one yields a prefix and the full remainder: "A-B-C" gives
            // A→(0, "B-C") and A-B→(0, "C").
            for (Iterator iterator1 = getHyphenPositions(accessionNumber).iterator(); iterator1.hasNext();) {
                int h = ((Integer)iterator1.next()).intValue();
                String accessionNumberPart1 = accessionNumber.substring(0, h);
                String accessionNumberPart2 = accessionNumber.substring(h + 1, accessionNumber.length());
                Pair left = new Pair(Integer.valueOf(position), accessionNumberPart2);
                result.put(accessionNumberPart1, left);
                addPostFixedAccessions(result, stripper, accessionNumberPart1, left);
            }

        }

        return result;
    }

    private static void addPostFixedAccessions(Multimap result, PostFixStripper stripper, String accessionNumber, Pair pair)
    {
        String postFixedAccessionNumber;
        // Each postfixed variant maps to the same pair as its source, so an order found under a
        // variant resolves to the same position and needs the same procedure id. The put runs in
        // the loop's update clause, after each next().
        for (Iterator iterator = stripper.applyPostFixes(accessionNumber).iterator(); iterator.hasNext(); result.put(postFixedAccessionNumber, pair))
            postFixedAccessionNumber = (String)iterator.next();

    }

    /**
     * Returns the index of every hyphen in order, for example [1, 3] for "A-B-C"; blank input
     * gives an empty list.
     */
    static List getHyphenPositions(String s)
    {
        if (StringCheck.isStringBlank(s))
            return ImmutableList.of();
        List positions = Lists.newArrayList();
        Pattern p = Pattern.compile("-");
        for (Matcher m = p.matcher(s); m.find(); positions.add(Integer.valueOf(m.start())));
        return ImmutableList.copyOf(positions);
    }

    /**
     * Returns a lazy view of the order's requested procedure ids, rebuilt each time it is
     * iterated, as containsAll does.
     */
    private static Collection asProcedureIds(WorklistOrder order)
    {
        return Collections2.transform(order.getRequestedProcedures(), new Function<WorklistRequestedProcedure, String>() {

            @Override
            public String apply(WorklistRequestedProcedure procedure)
            {
                return procedure.getRequestedProcedureId();
            }
        });
    }

    private final WorklistDataService mWorklistDataService;
    private final PostFixStripper mPostFixStripper;
}
