/*
 * Shares patient-ID order queries between concurrent callers for a short window. Each patient ID
 * and report flag maps in a GenericCache to a PatientIdQueryResult, and the first caller to insert
 * an entry owns it: it queries the server and must fill or fail it, while later callers block in
 * getOrders on that entry. queryPatientIdCache splits a request into cached orders and claimed
 * misses. queryOrdersByPatientIdsImpl sends all misses in one server call, groups the reply by
 * patient ID and fills each claimed entry, or sets the exception on all of them. Only the two
 * patient-ID queries are cached here.
 */
package com.syrobex.rwl.dataservice;

import DataStructures.GenericCache;

import TimeUtilities.TimeProvider;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;
import java.util.Set;

public class PatientIdCachingWorklistServices extends EnhancedWorklistServicesDelegate {

    @VisibleForTesting
    static final int PATIENT_ID_CACHE_EXPIRY_MILLIS = 5000;

    private final GenericCache mPatientIdCache;

    public PatientIdCachingWorklistServices(EnhancedWorklistServices enhancedWorklistServices) {
        this(enhancedWorklistServices, TimeProvider.DEFAULT);
    }

    @VisibleForTesting
    PatientIdCachingWorklistServices(EnhancedWorklistServices enhancedWorklistServices, TimeProvider timeProvider) {
        super(enhancedWorklistServices);
        // The injected TimeProvider lets tests move the clock to expire entries.
        mPatientIdCache = new GenericCache(PATIENT_ID_CACHE_EXPIRY_MILLIS, timeProvider);
    }

    @Override
    public List getOrdersByPatientIds(List patientIds) throws ServiceException {
        // The report flag is part of the cache key, so this variant and the one without reports
        // never share entries.
        return queryOrdersByPatientIdsImpl(patientIds, true);
    }

    @Override
    public List getOrdersByPatientIdsWithoutReports(List patientIds) throws ServiceException {
        return queryOrdersByPatientIdsImpl(patientIds, false);
    }

    /**
     * Example: IDs [A, B] where A is cached with 2 orders and B is new. The result is A's 2 orders
     * followed by whatever the server returns for B, and B's entry is then filled for later
     * callers. Output is grouped as cached first, then server orders, not in the input order.
     */
    private List queryOrdersByPatientIdsImpl(List patientIds, boolean loadReports) throws ServiceException {
        CacheQueryResult patientIdCacheQueryResult = queryPatientIdCache(patientIds, loadReports);
        // No server call when every ID hit the cache; any waiting on other callers' entries
        // already happened in queryPatientIdCache.
        if (!patientIdCacheQueryResult.hasCacheMisses()) {
            return patientIdCacheQueryResult.getCachedOrders();
        } else {
            try {
                ImmutableList.Builder allOrdersBuilder = ImmutableList.builder();
                allOrdersBuilder.addAll(patientIdCacheQueryResult.getCachedOrders());
                ImmutableList cacheMissPatientIds = extractPatientIds(patientIdCacheQueryResult.getCacheMissQueryResults());
                List cacheMissOrders = queryServer(cacheMissPatientIds, loadReports);
                allOrdersBuilder.addAll(cacheMissOrders);
                // ListMultimap.get returns an empty list for an ID with no orders, so every
                // claimed entry is still filled and its waiters released.
                ListMultimap patientOrdersMap = groupOrdersByPatientIds(cacheMissOrders);
                for (Object object : patientIdCacheQueryResult.getCacheMissQueryResults()) {
                    PatientIdQueryResult queryResult = (PatientIdQueryResult) object;
                    // Orders for a patient that was not requested stay in the returned list but
                    // are stored in no entry.
                    queryResult.setOrders(patientOrdersMap.get(queryResult.getPatientId()));
                }
                return allOrdersBuilder.build();
            } catch (ServiceException exception) {
                // Wake up any callers waiting on these cache entries
                for (Object object : patientIdCacheQueryResult.getCacheMissQueryResults()) {
                    PatientIdQueryResult queryResult = (PatientIdQueryResult) object;
                    queryResult.setException(exception);
                }
                // Failed entries stay in the cache, so callers for those IDs within the expiry
                // window get this same exception from getOrders.
                throw exception;
            }
        }
    }

    /**
     * One batched call covers all misses; the flag picks the variant with or without reports.
     */
    private List queryServer(ImmutableList patientIds, boolean loadReports) throws ServiceException {
        DebugUtilities.printTrace("Query for patient IDs " + patientIds + " sent to server");
        List orders = loadReports ? getEnhancedDelegate().getOrdersByPatientIds(patientIds) : getEnhancedDelegate()
                .getOrdersByPatientIdsWithoutReports(patientIds);
        DebugUtilities.printTrace("Query for patient IDs returned " + orders.size() + " order(s).");
        return orders;
    }

    /**
     * Claims an entry for each ID not yet cached, so this call must fill every returned miss. A
     * repeated ID in the list is skipped; its orders come from this call's server query.
     */
    private CacheQueryResult queryPatientIdCache(List patientIds, boolean loadReports)
            throws ServiceException {
        CacheQueryResult.Builder patientIdCacheQueryResultBuilder = new CacheQueryResult.Builder();
        // Identity set of entries this call owns. Example: [A, A] claims entry X for the first A;
        // the second A gets X back from addConditional and is skipped. Waiting on X here would
        // block until the 60 second timeout, because only this call fills it.
        Set claimedQueryResults = Sets.newIdentityHashSet();
        for (Object patientId : patientIds) {
            // A fresh result is built for each ID and discarded if the key already has an entry.
            PatientIdQueryResult queryResult = new PatientIdQueryResult((String) patientId);
            PatientIdQueryCacheKey queryCacheKey = new PatientIdQueryCacheKey((String) patientId, loadReports);
            PatientIdQueryResult cachedQueryResult = (PatientIdQueryResult) mPatientIdCache.addConditional(
                    queryCacheKey, queryResult);
            if (claimedQueryResults.contains(cachedQueryResult)) {
                continue;
            }
            // A different instance means an earlier query already owns this cache entry
            if (cachedQueryResult != queryResult) {
                try {
                    // Blocks until the owning call fills the entry, up to the 60 second limit in
                    // PatientIdQueryResult.
                    patientIdCacheQueryResultBuilder.addCachedOrders(cachedQueryResult.getOrders());
                } catch (ServiceException exception) {
                    // This call will now never query the server, so entries it already claimed get
                    // the same exception and their waiters are released.
                    for (Object object : claimedQueryResults) {
                        ((PatientIdQueryResult) object).setException(exception);
                    }
                    throw exception;
                }
            } else {
                patientIdCacheQueryResultBuilder.addCacheMissQueryResult(queryResult);
                claimedQueryResults.add(queryResult);
            }
        }
        return patientIdCacheQueryResultBuilder.build();
    }

    /**
     * Lists.transform is a lazy view, so it is copied into an ImmutableList; order follows the
     * cache-miss list, which holds no repeated IDs.
     */
    private static ImmutableList extractPatientIds(List cacheMisses) {
        return ImmutableList.copyOf(Lists.transform(cacheMisses, new Function<PatientIdQueryResult, String>() {

            @Override
            public String apply(PatientIdQueryResult input) {
                return input.getPatientId();
            }
        }));
    }

    /**
     * Groups server orders by each order's patient ID so each claimed entry receives only its own
     * patient's orders.
     */
    private static ImmutableListMultimap groupOrdersByPatientIds(List ordersOfInterest) {
        return Multimaps.index(ordersOfInterest, new Function<WorklistOrder, String>() {

            @Override
            public String apply(WorklistOrder input) {
                return input.getPatient().getPatientId();
            }
        });
    }

    /**
     * Immutable split of one request: orders already known, and the entries this call claimed and
     * must fill.
     */
    static class CacheQueryResult {

        private final ImmutableList mCachedOrders;
        private final ImmutableList mCacheMissQueryResults;

        CacheQueryResult(ImmutableList cachedOrders, ImmutableList cacheMissQueryResults) {
            mCachedOrders = Preconditions.checkNotNull(cachedOrders);
            mCacheMissQueryResults = Preconditions.checkNotNull(cacheMissQueryResults);
        }

        public ImmutableList getCachedOrders() {
            return mCachedOrders;
        }

        public ImmutableList getCacheMissQueryResults() {
            return mCacheMissQueryResults;
        }

        public boolean hasCacheMisses() {
            return !mCacheMissQueryResults.isEmpty();
        }

        public static class Builder {

            private final ImmutableList.Builder mCachedOrders;
            private final ImmutableList.Builder mUncachedQueryResults;

            public Builder() {
                mCachedOrders = ImmutableList.builder();
                mUncachedQueryResults = ImmutableList.builder();
            }

            public void addCachedOrders(List orders) {
                mCachedOrders.addAll(orders);
            }

            public void addCacheMissQueryResult(PatientIdQueryResult queryResult) {
                mUncachedQueryResults.add(queryResult);
            }

            public CacheQueryResult build() {
                return new CacheQueryResult(mCachedOrders.build(), mUncachedQueryResults.build());
            }

        }

    }

    @VisibleForTesting
    static class PatientIdQueryCacheKey {

        private final String mPatientId;
        private final boolean mWithReports;

        public PatientIdQueryCacheKey(String patientId, boolean withReports) {
            mPatientId = Preconditions.checkNotNull(patientId);
            mWithReports = withReports;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + mPatientId.hashCode();
            // Uses the same constants as Boolean.hashCode: 1231 for true, 1237 for false.
            result = 31 * result + (mWithReports ? 1231 : 1237);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Exact class comparison, so a subclass instance never equals a key of this class.
            if (getClass() != obj.getClass()) {
                return false;
            }
            PatientIdQueryCacheKey other = (PatientIdQueryCacheKey) obj;
            if (!mPatientId.equals(other.mPatientId)) {
                return false;
            }
            if (mWithReports != other.mWithReports) {
                return false;
            }
            return true;
        }

    }

}
