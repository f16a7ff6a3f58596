package com.syrobex.rwl.history;

import static com.google.common.base.Preconditions.checkNotNull;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.MatchUtilities;

import TimeUtilities.TimeProvider;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;

import java.util.List;

/**
 * Caches the full result of one unfiltered query to the delegate and answers counts and queries
 * locally until the cache is older than the dirty delay.
 */
public class CachedWorklistItemProvider implements WorklistItemProvider {

   private final WorklistItemProvider mProviderDelegate;
   private final String mOwnerName;
   private final int mDirtyDelayInMillis;

   private WorklistQueryResult mCachedWorklistQueryResult;
   private volatile long mLastUpdateTime;
   private final TimeProvider mTimeProvider;

   public CachedWorklistItemProvider(WorklistItemProvider providerDelegate, int dirtyDelay, String ownerName) {
      this(providerDelegate, dirtyDelay, ownerName, TimeProvider.DEFAULT);
   }

   CachedWorklistItemProvider(WorklistItemProvider providerDelegate, int dirtyDelay, String ownerName,
         TimeProvider timeProvider) {
      super();
      mProviderDelegate = checkNotNull(providerDelegate);
      mDirtyDelayInMillis = computeDirtyDelay(dirtyDelay);
      mOwnerName = checkNotNull(ownerName);
      mTimeProvider = checkNotNull(timeProvider);

      // Starting with the update time at 0 makes the first query or count always fetch from the
      // delegate.
      this.markAsDirty();
   }

   /**
    * For example, 5000 becomes 4000 while 2000 stays 2000, so the cache is treated as stale a
    * second before the requested delay on longer delays.
    */
   private static int computeDirtyDelay(int dirtyDelay) {
      // Delays longer than two seconds are shortened by one second
      return (dirtyDelay > 2000) ? (dirtyDelay - 1000) : dirtyDelay;
   }

   public void markAsDirty() {
      mLastUpdateTime = 0;
   }

   @VisibleForTesting
   boolean isDirty() {
      // With the update time at 0 this compares the current time itself against the delay, which
      // counts as dirty for any realistic clock.
      return ((mTimeProvider.getCurrentTime() - mLastUpdateTime) >= mDirtyDelayInMillis);
   }

   @VisibleForTesting
   WorklistQueryResult getCachedWorklistQueryResult() {
      return mCachedWorklistQueryResult;
   }

   /**
    * Synchronized so concurrent callers do not run overlapping delegate queries or interleave
    * writes to the cached result.
    */
   synchronized void updateCache() throws ServiceException {
      try {
         // Set the time of last update even before executing the query, so that a failing query is not retried
         // until the delay has passed.
         mLastUpdateTime = mTimeProvider.getCurrentTime();

         // Fetch the complete list of results
         Match emptyMatchExpression = new Match(new Clause());


         DebugManager.getDefault().printTrace("Updating local cache for '" + mOwnerName + "' worklist ");
         long startTime = mTimeProvider.getCurrentTime();

         // Query the provider delegate and assign new values
         MatchResult allResults = mProviderDelegate.query(emptyMatchExpression);
         // A superset reply means the delegate ignored the match, so the cached data would not be
         // a faithful full listing.
         checkNotSuperset(allResults, emptyMatchExpression);

         mCachedWorklistQueryResult = (WorklistQueryResult) allResults.getResult();

         DebugManager.getDefault().printTrace(
               ">> Updating local cache for '" + mOwnerName + "' worklist took: " + (mTimeProvider.getCurrentTime() - startTime) + " ms");
      } catch (ServiceException t) {
         // Make sure to reset the time of last update if the query fails. This will allow us to try again on the
         // next query!
         this.markAsDirty();
         // The cached result from the previous successful update is kept; only the timestamp is
         // reset.
         throw new ServiceException("Unable to update the WorklistOrderProvider cache for " + mOwnerName, t);
      }
   }

   private static void checkNotSuperset(MatchResult matchResult, Match originalMatchExpression) throws UnsupportedQueryServiceException {
      // Check that we received as superset, in which case the worklist data provider does not support the query
      if (matchResult.isSuperset()) {
         throw new UnsupportedQueryServiceException("Server does not support query since it returned a superset: "
               + ComparableMatch.getStringEquivalent(originalMatchExpression));
      }
   }

   /**
    * Synchronized, like query, so the dirty check and the read of the cached result do not race
    * with a concurrent update.
    */
   @Override
   public synchronized List getItemCount(List matchExpressions) throws ServiceException {

      // Update the local cache if dirty
      if (this.isDirty()) {
         updateCache();
      }

      DebugManager.getDefault().printTrace(
            "Using local cache for servicing the getItemCount for '" + mOwnerName + "' worklist.");

      // Compute the order counts using the cached orders
      checkCacheState();
      List result = WorklistSearchUtilities.getNumberOfMatchingOrders(matchExpressions, mCachedWorklistQueryResult.getOrders());
      // Each match expression must yield exactly one count; a size mismatch is treated as a
      // programming error, not a service error.
      checkMatchResultConsistency(matchExpressions, result);

      return result;
   }

   private static void checkMatchResultConsistency(List matchExpressions, List result) {
      // Assert the consistency of the result
      if (result.size() != matchExpressions.size()) {
         throw new IllegalStateException("We should have one order count per match. " + "Received " + result.size()
               + " counts for the match expressions: "
               + MatchUtilities.getStringEquivalent(matchExpressions));
      }
   }

   @Override
   public synchronized MatchResult query(Match matchExpression) throws ServiceException {

      // Update the local cache if dirty
      if (this.isDirty()) {
         updateCache();
      }

      checkCacheState();
      // Checked after the cache refresh, so an unsupported match still pays for a delegate query
      // when the cache is dirty.
      checkMatchSupported(matchExpression);

      DebugManager.getDefault().printTrace("Using local cache for servicing the query for '" + mOwnerName + "' worklist.");

      // Reduce the set of orders using the supplied clause list
      List newOrders = WorklistSearchUtilities.filterOrders(mCachedWorklistQueryResult.getOrders(), MatchUtilities.ensureAtLeastOneClause(matchExpression));

      // Return only orders matching the filtered orders (Note that we use the query result flag from the last update).
      return MatchResult.create(matchExpression, new WorklistQueryResult(mCachedWorklistQueryResult.isDegradedMode(), newOrders));
   }

   /**
    * Guards against answering from a cache that has never been filled successfully.
    */
   private void checkCacheState() {
      if (mCachedWorklistQueryResult == null) {
         throw new IllegalStateException("The cache should be marked as not dirty only after a successful update.");
      }
   }

   private static void checkMatchSupported(Match matchExpression) throws UnsupportedQueryServiceException {
      if (!WorklistSearchUtilities.isSupported(matchExpression)) {
         throw new UnsupportedQueryServiceException("Client does not support query: "
               + ComparableMatch.getStringEquivalent(matchExpression));
      }
   }
}
