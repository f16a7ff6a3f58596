/*
 * Collects the results of a multi-part prior-order search for one order and, once the search ends,
 * pushes them into the preview panel. The searcher reports each part through handlePartialSuccess
 * or handlePartialException, keyed by a PriorOrdersSearcherContext. Results go into fields and
 * exceptions into a context map. Candidate patient confidence levels are also forwarded to the
 * relevant prior manager as soon as they arrive. handleFinally runs last. It does nothing after
 * handleCancel; it fails the whole fetch if the exact-patient or global part failed; otherwise it
 * merges exact and candidate orders into the multi-patient table, restores a selection and
 * notifies the listener.
 */
package com.syrobex.rwl.todo.previewpanel;

import DataStructures.CollectionUtilities;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.mpiservice.lib.CandidatePatientInfo;
import com.syrobex.rwl.relevancy.PriorRelevancyController;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.PriorOrdersSearcherContext;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.worklist.integration.CandidatePatientIdManager.PatientConfidenceLevel;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

class PatientOrderQueryTaskListener implements CompositeCallListener {

    /**
     * Maps a CandidatePatientInfo to a PatientConfidenceLevel with the same patient id and
     * confidence, for use with CollectionUtils.collect in updateCandidatePatientIdManager. It
     * holds no state, so one static instance serves every listener.
     */
    private static Transformer CANDIDATE_PATIENT_INFO_TO_PATIENT_CONFIDENCE_LEVEL =
            new Transformer() {
                @Override
                public Object transform(Object input) {
                    CandidatePatientInfo candidate = (CandidatePatientInfo) input;
                    return new PatientConfidenceLevel(candidate.getPatientId(), candidate.getConfidence());
                }
            };

    private final OrderId mOrderId;
    private final PreviewPanel mPreviewPanel;
    private final PreviewPanelListener mPreviewPanelListener;
    private final MultiPatientOrderTable mMultiPatientOrderTable;
    private final RelevantPriorManagerProvider mRelevantPriorManagerProvider;
    /**
     * These three lists start empty so handleSuccess can merge and read them even when a part
     * never reported success, for example because it failed.
     */
    private List mCandidatePatientOrders = Collections.emptyList();
    private List mExactPatientOrders = Collections.emptyList();
    private List mCandidatePatientConfidenceLevels = Collections.emptyList();
    /**
     * Context to exception, filled by handlePartialException; a second failure for the same
     * context replaces the first. getFatalException reads only the exact-patient and global
     * entries.
     */
    private Map mContextExceptionMap = new HashMap();
    /**
     * Read only in handleFinally, so partial callbacks arriving after a cancel still update the
     * fields and the candidate patient id manager.
     */
    private boolean mIsCancelled = false;
    /**
     * May be null; selection then falls back to the active order.
     */
    private final OrderId mLastSelectedOrderId;
    private final PriorRelevancyController mRelevancyController;
    /**
     * When true, handleSuccess skips computing the initial relevancy.
     */
    private final boolean mRefreshOrder;
    private final LinkedOrderPredicate mLinkedOrderPredicate;

    public PatientOrderQueryTaskListener(
            OrderId orderId,
            boolean refreshOrder,
            OrderId lastSelectedOrderId,
            PreviewPanel previewPanel,
            PreviewPanelListener previewPanelListener,
            MultiPatientOrderTable multiPatientOrderTable,
            RelevantPriorManagerProvider relevantPriorManagerProvider,
            PriorRelevancyController relevancyController,
            LinkedOrderPredicate linkedOrderPredicate) {
        mOrderId = orderId;
        mRefreshOrder = refreshOrder;
        mLastSelectedOrderId = lastSelectedOrderId;
        mPreviewPanel = previewPanel;
        mPreviewPanelListener = previewPanelListener;
        mMultiPatientOrderTable = multiPatientOrderTable;
        mRelevantPriorManagerProvider = relevantPriorManagerProvider;
        mRelevancyController = relevancyController;
        mLinkedOrderPredicate = linkedOrderPredicate;
    }

    /**
     * Stores each successful part by its context; results for any other context are ignored. The
     * MPI candidate result is pushed to the candidate patient id manager right away, before the
     * search finishes. Its elements must be CandidatePatientInfo, since both the transformer and
     * createConfidenceLevelMap cast them.
     */
    public void handlePartialSuccess(Object result, PriorOrdersSearcherContext context) {
        if (context == PriorOrdersSearcherContext.MPI_CANDIDATE_PATIENT_CONTEXT) {
            mCandidatePatientConfidenceLevels = (List) result;
            updateCandidatePatientIdManager(mCandidatePatientConfidenceLevels);
        } else if (context == PriorOrdersSearcherContext.EXACT_PATIENT_ORDERS_CONTEXT) {
            mExactPatientOrders = (List) result;
        } else if (context == PriorOrdersSearcherContext.CANDIDATE_PATIENT_ORDERS_CONTEXT) {
            mCandidatePatientOrders = (List) result;
        }
    }

    /**
     * Records the failure for handleFinally. An MPI failure also sets the manager's candidate
     * patients to an empty list. Exact-patient and global failures are not logged here;
     * handleException logs the fatal one.
     */
    public void handlePartialException(Exception exception, PriorOrdersSearcherContext context) {
        mContextExceptionMap.put(context, exception);
        if (context == PriorOrdersSearcherContext.MPI_CANDIDATE_PATIENT_CONTEXT) {
            updateCandidatePatientIdManager(Collections.EMPTY_LIST);
            DebugManager.getDefault().printException("Error fetching the candidate patient id list for " + mOrderId,
                    exception);
        } else if (context == PriorOrdersSearcherContext.CANDIDATE_PATIENT_ORDERS_CONTEXT) {
            DebugManager.getDefault().printException("Error fetching candidate patient orders for " + mOrderId,
                    exception);
        }
    }

    @Override
    public void handleFinally() {
        if (isCancelled()) {
            return;
        }

        final Exception fatalException = getFatalException();
        if (fatalException != null) {
            handleException(fatalException);
        } else {
            handleSuccess();
        }
    }

    /**
     * The merged list holds the exact orders first, then the candidate orders. When both are
     * empty, the active order is cleared and the listener gets an empty list and an absent active
     * order. On that path the table is not replaced and the relevancy controller is not enabled.
     */
    private void handleSuccess() {
        WorklistPatient patient = extractExactPatient(mExactPatientOrders);
        List filteredOrders = new ArrayList(mExactPatientOrders);
        filteredOrders.addAll(mCandidatePatientOrders);
        if (filteredOrders.isEmpty()) {
            mPreviewPanel.clearActiveWorklistOrder();
            mPreviewPanelListener.listOfWorklistOrdersUpdated(ImmutableList.of(), Optional.absent());
            return;
        }
        // Found by accession number among all merged orders. It may be null when the accession is
        // not among them; the listener then gets an absent active order.
        WorklistOrder activeWorklistOrder =
                WorklistOrderUtils.findWorklistOrderByAccession(mOrderId.getAccessionNumber(), filteredOrders);

        // Initial relevancy is computed only on a first load, not on a refresh, and only over the
        // exact patient's orders.
        if (!mRefreshOrder) {
            setInitialRelevancy(mExactPatientOrders, activeWorklistOrder);
        }

        // Every fetched order, exact or candidate, is reported as existing on RIS.
        setExistsOnRis(filteredOrders);
        mMultiPatientOrderTable.replaceOrders(patient, mOrderId, filteredOrders,
                getConfidenceLevelByPatientId(mCandidatePatientConfidenceLevels));

        // The programmatic setSelectedRow calls below run with the panel's patient order selection
        // listener turned off; it is turned back on right after.
        mPreviewPanel.setPatientOrderSelectionListenerEnabled(false);

        // Prefers the previously selected order when it is still in the results. For example, if
        // prior B was selected before a refresh and B is returned again, B stays selected instead
        // of the active order.
        WorklistOrder lastSelected = mLastSelectedOrderId == null ? null
                : WorklistOrderUtils.findWorklistOrderByAccession(mLastSelectedOrderId.getAccessionNumber(),
                        filteredOrders);
        if (lastSelected != null) {
            mMultiPatientOrderTable.setSelectedRow(lastSelected);
        } else if (activeWorklistOrder != null) {
            mMultiPatientOrderTable.setSelectedRow(activeWorklistOrder);
        }

        mPreviewPanel.setPatientOrderSelectionListenerEnabled(true);

        // Shows whatever row ended up selected, which may be none if neither lookup matched.
        mPreviewPanel.refreshOrderDisplayPanel(mMultiPatientOrderTable.getSelectedRow());
        mPreviewPanelListener.listOfWorklistOrdersUpdated(new ArrayList(filteredOrders),
                Optional.fromNullable(activeWorklistOrder));
        mRelevancyController.setEnabled(true);
    }

    /**
     * Clears the table and shows its error message. Any exact or candidate orders already stored
     * are discarded.
     */
    private void handleException(Exception exception) {
        mMultiPatientOrderTable.clear();
        mMultiPatientOrderTable.displayErrorMessage();
        mPreviewPanelListener.patientOrderFetchFailed();
        DebugManager.getDefault().printException("Error fetching prior orders for " + mOrderId, exception);
    }

    @Override
    public void handleCancel() {
        mIsCancelled = true;
    }

    private boolean isCancelled() {
        return mIsCancelled;
    }

    /**
     * An exact-patient failure takes precedence over a global one. MPI and candidate-order
     * failures are never fatal.
     */
    private Exception getFatalException() {
        if (mContextExceptionMap.containsKey(PriorOrdersSearcherContext.EXACT_PATIENT_ORDERS_CONTEXT)) {
            return (Exception) mContextExceptionMap.get(PriorOrdersSearcherContext.EXACT_PATIENT_ORDERS_CONTEXT);
        } else if (mContextExceptionMap.containsKey(PriorOrdersSearcherContext.GLOBAL_CONTEXT)) {
            return (Exception) mContextExceptionMap.get(PriorOrdersSearcherContext.GLOBAL_CONTEXT);
        } else {
            return null;
        }
    }

    /**
     * An empty list short-circuits to the immutable empty map.
     */
    private Map getConfidenceLevelByPatientId(List candidatePatientConfidenceLevels) {
        if (candidatePatientConfidenceLevels.isEmpty()) {
            return Collections.emptyMap();
        } else {
            return createConfidenceLevelMap(candidatePatientConfidenceLevels);
        }
    }

    /**
     * Keyed by patient id, with confidence as the value, in list order. A repeated id keeps its
     * first position but its last confidence: [(P1,c1),(P2,c2),(P1,c3)] gives {P1=c3, P2=c2}.
     */
    private static Map createConfidenceLevelMap(List candidatePatientConfidenceLevels) {
        Map patientIdByConfidenceLevel = new LinkedHashMap();
        for (Iterator iter = candidatePatientConfidenceLevels.iterator(); iter.hasNext();) {
            CandidatePatientInfo candidatePatient = (CandidatePatientInfo) iter.next();
            patientIdByConfidenceLevel.put(candidatePatient.getPatientId(), candidatePatient.getConfidence());
        }
        return patientIdByConfidenceLevel;
    }

    /**
     * The patient of the first exact order, or null when there are none; replaceOrders receives
     * that null as-is.
     */
    private static WorklistPatient extractExactPatient(List exactPatientWorklistOrders) {
        if (exactPatientWorklistOrders.isEmpty()) {
            return null;
        }
        return ((WorklistOrder) exactPatientWorklistOrders.get(0)).getPatient();
    }

    /**
     * Callers pass only the exact patient's orders here, despite the parameter name.
     */
    private void setInitialRelevancy(List filteredOrders, WorklistOrder activeWorklistOrder) {
        // Relevancy is computed relative to the active order, which may be null when its accession
        // was not found.
        final Map priorRelevancies =
                mRelevancyController.computeOrderRelevancy(filteredOrders, activeWorklistOrder, true,
                        mLinkedOrderPredicate);

        // Perform updates on the relevant prior manager with its log disabled
        getRelevantPriorManager().enableLog(false);
        getRelevantPriorManager().setRelevant(priorRelevancies);
        getRelevantPriorManager().enableLog(true);
    }

    /**
     * Looked up from the provider by mOrderId on every call, not cached.
     */
    private RelevantPriorManager getRelevantPriorManager() {
        return mRelevantPriorManagerProvider.getRelevantPriorManager(mOrderId);
    }

    /**
     * Built from the ids of all given orders; the HashSet drops duplicate ids.
     */
    private void setExistsOnRis(List orders) {
        Set ordersThatExistOnRis =
                new HashSet(CollectionUtilities.collect(orders, WorklistOrderUtils.EXTRACT_ORDER_ID));
        getRelevantPriorManager().setExistsOnRis(ordersThatExistOnRis);
    }

    /**
     * Replaces the manager's candidate patients with the converted list, copied into a new
     * ArrayList. An empty list leaves the manager with no candidates.
     */
    private void updateCandidatePatientIdManager(List confidenceLevels) {
        RelevantPriorManager relevantPriorManager = getRelevantPriorManager();
        Collection candidatePatientWithConfidenceList =
                CollectionUtils.collect(confidenceLevels, CANDIDATE_PATIENT_INFO_TO_PATIENT_CONFIDENCE_LEVEL);
        relevantPriorManager.getCandidatePatientIdManager().setPatients(
                new ArrayList(candidatePatientWithConfidenceList));
    }

    @Override
    public void handlePartialException(Exception exception, Object context) {
        handlePartialException(exception, (PriorOrdersSearcherContext) context);
    }

    @Override
    public void handlePartialSuccess(Object result, Object context) {
        handlePartialSuccess(result, (PriorOrdersSearcherContext) context);
    }
}
