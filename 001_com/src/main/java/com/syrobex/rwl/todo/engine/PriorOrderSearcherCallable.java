/*
 * Runs one prior-order search as a task that reports its results only through the shared
 * BasicCompositeTaskController, never through its return value. call() runs three stages in a
 * fixed order: candidate patients from the MPI service, then orders for the exact patient id, then
 * orders for the candidate ids. It checks for cancellation before each stage. Each stage catches
 * its own ServiceException and reports success or failure under its own
 * PriorOrdersSearcherContext, so one failing stage does not stop the next. The candidate list from
 * the first stage feeds the last one.
 */
package com.syrobex.rwl.todo.engine;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.mpiservice.lib.CandidatePatientInfo;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.PriorOrdersSearcherContext;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

final class PriorOrderSearcherCallable implements Callable<Void> {
    /**
     * Maps each candidate to its patient id for the batch order query in tryFetchCandidateOrders.
     */
    private static Function<CandidatePatientInfo, String> CANDIDATE_PATIENT_ID_EXTRACTOR =
            new Function<CandidatePatientInfo, String>() {
                @Override
                public String apply(final CandidatePatientInfo candidatePatientInfo) {
                    return candidatePatientInfo.getPatientId();
                }
            };

    private final String mPatientId;
    private final boolean mSearchForCandidatePatients;
    /**
     * Chooses between the order query that includes reports and the one that leaves them out.
     */
    private final boolean mWithReports;

    private final BasicCompositeTaskController mCompositeTaskController;
    private final WorklistDataService mWorklistDataService;

    public PriorOrderSearcherCallable(final String patientId,
            boolean searchForCandidatePatients,
            final BasicCompositeTaskController compositeTaskController,
            boolean withReports,
            final WorklistDataService worklistDataService) {
        mSearchForCandidatePatients = searchForCandidatePatients;
        mCompositeTaskController = compositeTaskController;
        mPatientId = patientId;
        mWithReports = withReports;
        mWorklistDataService = worklistDataService;
    }

    @Override
    public Void call() {
        // Cancellation is checked only between stages, so a query already running finishes. No
        // check follows the last stage, so its result is reported even if a cancel arrived while
        // it ran.
        if (mCompositeTaskController.isCancelled()) {
            return null;
        }
        List<CandidatePatientInfo> candidatePatientInfos = tryFetchCandidatePatients(mPatientId,
                mSearchForCandidatePatients);
        if (mCompositeTaskController.isCancelled()) {
            return null;
        }

        tryFetchExactPatientOrders(mPatientId);
        if (mCompositeTaskController.isCancelled()) {
            return null;
        }

        tryFetchCandidateOrders(candidatePatientInfos);

        return null;
    }

    @SuppressWarnings("unchecked")
    private List<CandidatePatientInfo> tryFetchCandidatePatients(final String patientId,
            boolean searchForCandidatePatients) {
        // Starts empty so that a disabled search or a ServiceException still hands an empty list
        // to the candidate-orders stage. For example, on failure the exception is reported here,
        // and the later stage then reports an empty success without any query.
        List<CandidatePatientInfo> candidatePatientInfos = Collections.emptyList();
        try {
            if (searchForCandidatePatients) {
                candidatePatientInfos = searchForCandidatePatients(patientId);
            }
            // Success is reported even when the search is switched off, so listeners get an empty
            // list for this context rather than nothing.
            mCompositeTaskController.addPartialSuccess(candidatePatientInfos,
                    PriorOrdersSearcherContext.MPI_CANDIDATE_PATIENT_CONTEXT);
        } catch (ServiceException se) {
            mCompositeTaskController.addPartialException(se,
                    PriorOrdersSearcherContext.MPI_CANDIDATE_PATIENT_CONTEXT);
        }
        return candidatePatientInfos;
    }

    @SuppressWarnings("unchecked")
    private void tryFetchExactPatientOrders(final String patientId) {
        try {
            // Wraps the single id so that the batch query used for candidates also serves the
            // exact patient.
            List<?> result = searchForPatientOrders(Collections.singletonList(patientId));
            mCompositeTaskController.addPartialSuccess(result, PriorOrdersSearcherContext.EXACT_PATIENT_ORDERS_CONTEXT);
        } catch (ServiceException se) {
            mCompositeTaskController.addPartialException(se, PriorOrdersSearcherContext.EXACT_PATIENT_ORDERS_CONTEXT);
        }

    }

    @SuppressWarnings("unchecked")
    private void tryFetchCandidateOrders(final List<CandidatePatientInfo> candidatePatientInfos) {
        try {
            List<String> candidatePatientIds = CollectionUtilities.collect(candidatePatientInfos,
                    CANDIDATE_PATIENT_ID_EXTRACTOR);
            List<?> result = searchForPatientOrders(candidatePatientIds);
            mCompositeTaskController.addPartialSuccess(result, PriorOrdersSearcherContext.CANDIDATE_PATIENT_ORDERS_CONTEXT);
        } catch (ServiceException se) {
            mCompositeTaskController.addPartialException(se, PriorOrdersSearcherContext.CANDIDATE_PATIENT_ORDERS_CONTEXT);
        }
    }

    @SuppressWarnings("unchecked")
    private List<CandidatePatientInfo> searchForCandidatePatients(final String patientId) throws ServiceException {
        // With no MPI service configured there are no candidates, no query and no timing trace.
        if (mWorklistDataService.getMpiServices() == null) {
            return Collections.emptyList();
        }
        Instrumentor mCandidatePatientsQueryTimer = new Instrumentor();

        // The site's minimum candidate confidence level goes into the MPI query along with the id,
        // and it is read from the site configuration on each search.
        final double minimumMPICandidateLevelConfidenceTolerance = mWorklistDataService.getSiteConfiguration().getMinimumCandidatePatientConfidenceLevel();
        List<CandidatePatientInfo> candidatePatientInfos = mWorklistDataService.getMpiServices().getCandidatePatients(
                patientId, minimumMPICandidateLevelConfidenceTolerance).getCandidatePatientInfos();

        mCandidatePatientsQueryTimer.printTimingTrace("Found " + candidatePatientInfos.size()
                + " candidate patient's demographics matching patientID: " + patientId + " Query took");

        return candidatePatientInfos;
    }

    @SuppressWarnings("unchecked")
    private List<?> searchForPatientOrders(final List<String> patientIds) throws ServiceException {
        // An empty id list, as when no candidates were found, returns an immutable empty list
        // without touching the worklist service or printing a timing trace.
        if (patientIds.isEmpty()) {
            return ImmutableList.of();
        }

        WorklistServices5 worklistServices5 = mWorklistDataService.getWorklistService().getWorklistServices5();
        Instrumentor orderQueryTimer = new Instrumentor();

        final List<?> orders;
        // Both branches take the same id list; mWithReports is fixed per searcher by its
        // FetchReports setting.
        if (mWithReports) {
            orders = worklistServices5.getOrdersByPatientIds(patientIds);
        } else {
            orders = worklistServices5.getOrdersByPatientIdsWithoutReports(patientIds);
        }

        orderQueryTimer.printTimingTrace(">> Found " + orders.size() + " orders for " + patientIds.size()
                + " patient id(s)." + "Queri(es) took");

        return orders;
    }
}
