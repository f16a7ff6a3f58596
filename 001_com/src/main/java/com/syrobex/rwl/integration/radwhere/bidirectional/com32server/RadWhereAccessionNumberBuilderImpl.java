/*
 * Translates between workflow item ids and the accession strings sent to the COM server, in both
 * directions. From ids, build looks up matching worklist orders without reports and returns
 * UNRESOLVED if any id is left unmatched. Otherwise it joins the postfix-stripped accession
 * numbers, expanding each into sorted procedure pairs when order-group mode is on. From a string,
 * build checks the cache first, then asks the WorkflowItemIdsResolver and returns UNRESOLVED,
 * AMBIGUOUS or a new result. Every successful result from either direction is cached under its
 * string, so a later string lookup returns that same instance.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import static StringUtilities.StringCheck.isStringBlank;
import static StringUtilities.StringJoin.collectionJoin;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printDebug;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printException;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printTrace;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printWarning;
import static com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereAccessionNumber.PACS_KEY_SEPARATOR;
import static com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereAccessionNumber.PROCEDURE_SEPARATOR;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class RadWhereAccessionNumberBuilderImpl implements RadWhereAccessionNumberBuilder {

   /**
    * When true, each order contributes accession-procedure pairs; when false, it contributes only
    * its accession number.
    */
   private final boolean mOrderGroupMode;

   private final WorklistDataService mWorklistDataService;

   /**
    * Created per builder and filled by buildAndCache; only build(String) reads it.
    */
   private final AccessionNumberCache mAccessionNumberCache;

   private final WorkflowItemIdsResolver mWorkflowItemIdsResolver;

   private final PostFixStripper mPostFixStripper;

   RadWhereAccessionNumberBuilderImpl(WorkflowItemIdsResolver workflowItemIdsResolver,
         WorklistDataService worklistDataService, boolean orderGroupMode, PostFixStripper postFixStripper) {
      mWorkflowItemIdsResolver = workflowItemIdsResolver;
      mWorklistDataService = worklistDataService;
      mOrderGroupMode = orderGroupMode;
      mPostFixStripper = postFixStripper;
      mAccessionNumberCache = new AccessionNumberCache();
   }

   @Override
   public RadWhereAccessionNumber build(UniversalWorkflowItemId universalId) {
      // A null id maps to EMPTY. Otherwise every workflow item id extracted from it is copied into
      // an immutable list and resolved by build(List).
      if (universalId == null) {
         return RadWhereAccessionNumber.EMPTY_ACCESSION_NUMBER;
      }
      return build(ImmutableList.copyOf(WorklistOrderUtils.extractAllWorkflowItemIdsAsList(universalId)));
   }

   @Override
   public RadWhereAccessionNumber build(List orders) {
      // An empty id list short-circuits to EMPTY without querying the worklist service.
      if (orders.isEmpty()) {
         return RadWhereAccessionNumber.EMPTY_ACCESSION_NUMBER;
      }
      try {
         // Throws IllegalArgumentException when any id has no matching order; the catch below
         // turns that into UNRESOLVED.
         ImmutableList worklistOrders = retrieveOrdersFor(orders);
         if (worklistOrders.isEmpty()) {
            return RadWhereAccessionNumber.EMPTY_ACCESSION_NUMBER;
         }

         // Example, assuming no postfix is stripped: order A1 with procedures P2 and P1 plus order
         // B7 with none gives "A1-P1,A1-P2,B7" in group mode and "A1,B7" otherwise. The string
         // becomes the cache key, and the original ids are stored as the orders.
         if (mOrderGroupMode) {
            return buildAndCache(
                  collectionJoin(
                        Collections2.transform(
                              worklistOrders,
                              new Function<WorklistOrder, String>() {
                                 @Override
                                 public String apply(WorklistOrder input) {
                                    return buildRadWhereProcedureAccessionString(input);
                                 }
                              }),
                        PROCEDURE_SEPARATOR), orders);
         } else {
            return buildAndCache(generateRadWhereAccessionOnlyString(worklistOrders), orders);
         }
      } catch (IllegalArgumentException e) {
         printException(e.getMessage(), e);
         return RadWhereAccessionNumber.UNRESOLVED_ACCESSION_NUMBER;
      }
   }

   /**
    * Strips the postfix once and prefixes the result to every requested procedure id. The TreeSet
    * drops duplicate pairs and sorts them as strings, so "A1-P10" comes before "A1-P2". An order
    * without procedures contributes just its accession number.
    */
   final String buildRadWhereProcedureAccessionString(final WorklistOrder order) {
      final String accessionNumber = getCleanedAccessionNumber(order);
      Collection procedures = order.getRequestedProcedures();
      if (procedures.isEmpty()) {
         return accessionNumber;
      } else {
         // use TreeSet to sort the procedures
         return collectionJoin(
               Sets.newTreeSet(Collections2.transform(procedures, new Function<WorklistRequestedProcedure, String>() {
                  @Override
                  public String apply(WorklistRequestedProcedure input) {
                     return accessionNumber + PACS_KEY_SEPARATOR + input.getRequestedProcedureId();
                  }
               })), PROCEDURE_SEPARATOR);
      }
   }

   @Override
   public RadWhereAccessionNumber build(String radWhereAccessionString) {
      // Timing starts before the blank check, but the finally block logs only for non-blank input,
      // so blank lookups produce no trace.
      long start = System.currentTimeMillis();
      try {
         if (isStringBlank(radWhereAccessionString))
            return RadWhereAccessionNumber.EMPTY_ACCESSION_NUMBER;

         // A cache hit returns the instance built earlier by either build path and skips
         // resolution.
         RadWhereAccessionNumber cached = mAccessionNumberCache.get(radWhereAccessionString);
         if (cached != null) {
            return cached;
         }

         WorkflowItemIdResolutionResult resolutionResult = mWorkflowItemIdsResolver
               .resolveWorkflowItemIds(radWhereAccessionString);

         // No match at all means UNRESOLVED, while matches that do not resolve fully mean
         // AMBIGUOUS. Neither constant is cached, so such strings are resolved again on every
         // call.
         if (resolutionResult.isEmpty()) {
            return RadWhereAccessionNumber.UNRESOLVED_ACCESSION_NUMBER;
         }

         if (resolutionResult.isFullyResolved()) {
            // Only a fully resolved string is cached, keyed by the exact string the server sent,
            // with the flattened ids as its orders.
            return buildAndCache(radWhereAccessionString, resolutionResult.flattenResults());
         } else {
            // hard to lead to a single valid result.
            printWarning("Ambiguous result: unable to resolve:" + radWhereAccessionString
                  + " into one valid order. ");
            return RadWhereAccessionNumber.AMBIGUOUS_ACCESSION_NUMBER;
         }
      } finally {
         if (!isStringBlank(radWhereAccessionString)) {
            long totalMs = System.currentTimeMillis() - start;
            printTrace("Resolving RadWhereAccessionNumber [" + radWhereAccessionString + "] took " + totalMs + " ms");
         }
      }
   }

   /**
    * Copies the ids into a new ArrayList before building and replaces any earlier cache entry for
    * the same string.
    */
   private RadWhereAccessionNumber buildAndCache(String radWhereAccessionString, List orders) {
      RadWhereAccessionNumber result = new RadWhereAccessionNumber(radWhereAccessionString, Lists.newArrayList(orders));
      mAccessionNumberCache.add(radWhereAccessionString, result);
      printDebug("Successfully created: " + result);
      return result;
   }

   /**
    * Used when order-group mode is off: one postfix-stripped accession number per order, in list
    * order, joined by commas, with duplicates kept.
    */
   private String generateRadWhereAccessionOnlyString(final List orders) {
      ImmutableList.Builder accessionNumbers = new ImmutableList.Builder();
      for (Iterator iter = orders.iterator(); iter.hasNext();) {
         WorklistOrder order = (WorklistOrder) iter.next();
         accessionNumbers.add(getCleanedAccessionNumber(order));
      }
      return collectionJoin(accessionNumbers.build(), PROCEDURE_SEPARATOR);
   }

   /**
    * Returns the accession number of the order with its post fix stripped.
    */
   private String getCleanedAccessionNumber(final WorklistOrder order) {
      String postfixStripped = mPostFixStripper.stripPostFix(order
            .getAccessionNumber(), order.getAccessionNumberPostFix());
      // Logs the raw accession number, the stripped result and the postfix, so unexpected
      // stripping can be traced.
      DebugUtilities.printTrace("RadWhereAccessionNumberBuilder: strip acc# '%s' to '%s' ( ZAP post fix is '%s' )",
            order.getAccessionNumber(), postfixStripped, order.getAccessionNumberPostFix());
      return postfixStripped;
   }

   /**
    * Queries the worklist service for report-less orders matching the accession numbers of the
    * given ids. It then removes from a copy of the ids every id found among the returned orders.
    * If any id is left over, it throws with all leftover ids listed, for example "No order found
    * for: X, Y".
    */
   private ImmutableList retrieveOrdersFor(final List workflowItemIds) throws IllegalArgumentException {

      final ImmutableList validOrders = WorklistServiceQueryUtils.queryWorklistOrdersWithoutReports(
            mWorklistDataService.getWorklistService(),
            com.syrobex.datamodels.worklist.util.WorklistOrderUtils.transformToAccessionNumbers(workflowItemIds));

      final List notFoundOrders = new ArrayList();
      notFoundOrders.addAll(workflowItemIds);
      // removeAll relies on the ids' equals, so each id left in the list is one that no returned
      // order carries.
      notFoundOrders.removeAll(Collections2.transform(validOrders,
            com.syrobex.datamodels.worklist.util.WorklistOrderUtils.EXTRACT_WORKFLOW_ITEM_ID));

      if (notFoundOrders.isEmpty()) {
         return validOrders;
      } else {
         final StringBuilder errorMessageBuilder = new StringBuilder("No order found for: ");
         errorMessageBuilder.append(collectionJoin(notFoundOrders, ", "));
         throw new IllegalArgumentException(errorMessageBuilder.toString());
      }
   }
}
