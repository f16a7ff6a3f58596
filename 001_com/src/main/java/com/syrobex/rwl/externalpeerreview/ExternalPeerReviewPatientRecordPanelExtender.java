/*
 * Adds a peer-review feature to a patient record panel: when an order is launched, it asks a peer
 * review service, off the calling path, for the reviewer's quota and for the prior order assigned
 * for review. It then keeps one review entry per accession number in mPeerReviews, marks a prior
 * as required only while the launched order is DICTATING, shows a review panel for eligible
 * priors, and turns a flag column in the order table on or off. Refreshes are driven by the query
 * callbacks, the local-state listener and the review-completed callback. While
 * mQueryingForPeerReviewInfo is true, flags read as false and reports stay visible. init must run
 * before the table hooks, because they use the table interface it stores.
 */
package com.syrobex.rwl.externalpeerreview;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.externalpeerreview.PeerReviewAssignment;
import com.syrobex.datamodels.externalpeerreview.PeerReviewQuota;
import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.externalpeerreviewservice.lib.ExternalPeerReviewService1;
import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure.PatientOrderColumn;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * State is changed through the event dispatch thread paths: the query callbacks use the
 * event-thread invoker, and the table and display hooks assert that thread.
 */
public class ExternalPeerReviewPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {
    private static final String TITLE = "Peer Review";
    //ExternalPeerReviewPanels by WorklistOrder in Display
    final Map<String, ExternalPeerReviewPanel> mReviewPanelsByOrder = new HashMap<String, ExternalPeerReviewPanel>();
    //ExternalPeerReviews for all patient orders (whether in display or not)
    final Map<String, ExternalPeerReview> mPeerReviews = new HashMap<String, ExternalPeerReview>();

    /**
     * Called only from the background task built by createQueryPeerReviewInfoTask.
     */
    final ExternalPeerReviewService1 mPeerReviewService;

    private final Hl7OrderStatusConfig mOrderStatusConfig;
    /**
     * Compared against the prior order's interpreting radiologist, so that the reviewer is never
     * offered a panel for their own report.
     */
    private final String mReviewerRisId;
    private final SessionInfoProvider mSessionInfoProvider;
    /**
     * Passed to both service queries and to the launch manager; only its session id is traced.
     */
    final PeerReviewSessionInfo mPeerReviewSessionInfo;
    private final String mExternalPeerReviewUrl;
    private final LocalOrderStateTracker mLocalOrderStateTracker;
    private final PatientRecordPanelSharedState mPanelSharedState;

    private final ExternalPeerReviewLaunchManager mExternalPeerReviewLaunchManager;

    /**
     * Reset to null at the start of every query; while it is null, isPeerReviewRequired returns
     * false and refreshPeerReviewPanel puts panels into their error state.
     */
    PeerReviewAssignment mPeerReviewAssignment;
    PeerReviewQuota mPeerReviewQuota;
    /**
     * True from the start of the query until handleFinally. While it is set, the flag extractor
     * returns false, shouldShowReport returns true, new panels are not refreshed, and the
     * DICTATING transition leaves the refresh to handleFinally.
     */
    boolean mQueryingForPeerReviewInfo;

    /**
     * Set by init. It filters local-state events and supplies the patient id and accession number
     * for the assignment query.
     */
    UniversalWorkflowItemId mUniversalItemId;

    /**
     * Assigned in init; extendPatientOrderDisplay and refreshTable dereference it, so neither may
     * run before init.
     */
    private PatientOrderTableInterface mPatientOrderTableInterface;

    /**
     * Starts as the launch-time state from init. Once it becomes DICTATING the listener stops
     * changing it, so it records the first entry into dictation.
     */
    LocalState mCurrentOrderLocalState;

    public ExternalPeerReviewPatientRecordPanelExtender(ExternalPeerReviewService1 peerReviewService,
            SessionInfoProvider sessionInfoProvider, PeerReviewSessionInfo peerReviewSessionInfo,
            String externalPeerReviewUrl, Hl7OrderStatusConfig orderStatusConfig, String reviewerRisId,
            LocalOrderStateTracker localOrderStateTracker, PatientRecordPanelSharedState panelSharedState) {
        mPeerReviewService = peerReviewService;
        mSessionInfoProvider = sessionInfoProvider;
        mPeerReviewSessionInfo = peerReviewSessionInfo;
        mExternalPeerReviewUrl = externalPeerReviewUrl;
        mReviewerRisId = reviewerRisId;
        mOrderStatusConfig = orderStatusConfig;
        mLocalOrderStateTracker = localOrderStateTracker;
        mPanelSharedState = panelSharedState;
        // Registers the visibility provider under its interface class in the shared panel state,
        // so other panels can ask whether a prior's report may be shown.
        mPanelSharedState.putValue(OrderReportVisibilityProvider.class, createOrderReportVisibilityProvider());
        mExternalPeerReviewLaunchManager = new ExternalPeerReviewLaunchManager(mPeerReviewSessionInfo,
                mSessionInfoProvider, mExternalPeerReviewUrl, createPeerReviewCompletedListener());
        // The listener is added once, here, and is never removed in the code shown.
        mLocalOrderStateTracker.addListener(createLocalStateListener());
    }

    /**
     * The launch manager is given this listener. When a review is finished, the work is posted
     * through invokeNowOrLater so the maps and table are touched on the event thread. The order
     * matters: the entry is marked done first, then its panel redraws, then refreshTable hides the
     * column if no pending review is left.
     */
    private PeerReviewCompletedListener createPeerReviewCompletedListener() {
        return new PeerReviewCompletedListener() {
            @Override
            public void PeerReviewDone(final String accessionNumber) {
                DebugUtilities.printTrace("PeerReviewCompletedListener.PeerReviewDone() called for Acc# "
                        + accessionNumber);
                EventQueueUtilities.invokeNowOrLater(new Runnable() {
                    @Override
                    public void run() {
                        mPeerReviews.get(accessionNumber).setDone();
                        mReviewPanelsByOrder.get(accessionNumber).refresh();
                        refreshTable();
                    }
                });
            }
        };
    }

    /**
     * Callback for Initialization of the Orders
     */
    @SuppressWarnings("unchecked")
    @Override
    public void patientOrdersUpdated(List worklistOrders) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Each call builds a fresh entry for every order and replaces any earlier entry for the
        // same accession. Required is recomputed from the current assignment and local state.
        for (WorklistOrder wo : (List<WorklistOrder>)worklistOrders) {
            mPeerReviews.put(wo.getAccessionNumber(),
                    new ExternalPeerReview(wo, isPeerReviewRequired(wo.getAccessionNumber())));
        }
    }

    /**
     * A null accession is ignored, which covers a successful query whose assignment names no
     * prior. An existing entry keeps its other state and only has its required flag re-evaluated.
     */
    final void makePeerReview(String accessionNumber) {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (accessionNumber == null) {
            return;
        }
        ExternalPeerReview peerReview = mPeerReviews.get(accessionNumber);
        if (peerReview == null) {
            mPeerReviews.put(accessionNumber,
                    new ExternalPeerReview(accessionNumber, isPeerReviewRequired(accessionNumber)));
        } else {
            peerReview.setRequired(isPeerReviewRequired(accessionNumber));
        }
    }

    /**
     * Check if the Prior Order has been Flagged to Peer Review
     */
    private boolean isPeerReviewRequired(String priorAccessionNumber) {
        // Example: the assignment's prior is "A2" and the current order is DICTATING, so "A2" is
        // required. "A2" while the order is still in another state, or "A3" in any state, is not
        // required.
        return mPeerReviewAssignment != null
                && mCurrentOrderLocalState == LocalState.DICTATING
                && priorAccessionNumber.equals(mPeerReviewAssignment.getPriorAccessionNumber());
    }

    private LocalStateListener createLocalStateListener() {
        return new LocalStateListener() {
            @Override
            public void stateChanged(LocalStateEvent event) {
                // Events for other orders are dropped; only the launched order's state matters.
                if (!event.getWorkflowItemId().equals(WorklistOrderUtils.convert(mUniversalItemId))) {
                    return;
                }
                // After the first DICTATING transition, later events are ignored, so leaving
                // dictation never clears an existing required flag.
                if (mCurrentOrderLocalState == LocalState.DICTATING) {
                    return;
                }
                // only the transition of the current order into DICTATING matters here
                if (event.getLocalState() == LocalState.DICTATING) {
                    mCurrentOrderLocalState = LocalState.DICTATING;
                    // If the query is still running, handleSuccess calls makePeerReview after the
                    // state has changed, and handleFinally refreshes, so nothing is done here.
                    if (!mQueryingForPeerReviewInfo) {
                        if (mPeerReviewAssignment != null
                                && mPeerReviewAssignment.getPriorAccessionNumber() != null) {
                            makePeerReview(mPeerReviewAssignment.getPriorAccessionNumber());
                        }
                        privateRefresh();
                    }
                }
            }
        };
    }

    private OrderReportVisibilityProvider createOrderReportVisibilityProvider() {
        return new OrderReportVisibilityProvider() {
            @Override
            public boolean shouldShowReport(WorkflowItemId wfId) {
                // Until the assignment is known, no report is hidden. After that, a prior's report
                // is hidden only while its review is required and not done.
                if (mQueryingForPeerReviewInfo) {
                    return true;
                }
                return !isPriorFlaggedToPeerReview(wfId.getAccessionNumber());
            }
        };
    }

    @Override
    public ImmutableList<ClosingMetadata> confirmClosing() {
        // Passing true makes a pending review with no worklist order log a warning and count as
        // none, so closing is not blocked.
        ExternalPeerReview pendingPeerReview = getPendingPeerReview(true);
        if (pendingPeerReview == null) {
            return ImmutableList.of();
        }

        // Returns a single not-ready item. It carries the review's reason and a command that opens
        // the pending review through the launch manager.
        return ImmutableList.of(ClosingMetadata.createNonReadyToCloseMedatadata(
                ClosingMetadata.ClosingContext.EXTERNAL_PEER_REVIEW,
                pendingPeerReview.buildReason(),
                ExternalPeerReviewUtils.getReadyToCloseCommand(pendingPeerReview,
                        mExternalPeerReviewLaunchManager, mPatientOrderTableInterface)
        ));
    }

    /**
     * Scans the reviews in HashMap order and stops at the first pending one. With warn false, that
     * review is returned even without a worklist order. With warn true, such a review gives null,
     * and no later entry is checked.
     */
    private ExternalPeerReview getPendingPeerReview(boolean warn) {
        ExternalPeerReview pendingPeerReview = null;
        for (ExternalPeerReview peerReview : mPeerReviews.values()) {
            if (!peerReview.isPending()) {
                continue;
            }

            if (peerReview.getWorklistOrder() == null && warn) {
                final String errorMessage = "No worklist order exists for the assigned peer review Acc# "
                        + mPeerReviewAssignment.getPriorAccessionNumber();
                DebugUtilities.printWarning(errorMessage);
            } else {
                pendingPeerReview = peerReview;
            }
            break;
        }
        return pendingPeerReview;
    }

    @Override
    public void extendPatientOrderTableStructure(PatientOrderTableStructure patientOrderTableStructure) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // The extractor reads the extender's live fields on every extraction, so refreshTable
        // alone updates the flags.
        PeerReviewFlagExtractor peerReviewFlagExtractor = new PeerReviewFlagExtractor(this);

        // The column is created hidden by default; refreshTable and extendPatientOrderDisplay show
        // it only while a review is pending.
        patientOrderTableStructure.createColumn(
                PeerReviewPatientOrderColumn.PEER_REVIEW_COLUMN,
                "PR",
                Boolean.class,
                new IdentityExtractorFactory(peerReviewFlagExtractor),
                null,
                new PeerReviewRequiredCellRenderer(),
                null,
                new ColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.FIRST_DESCENDING, 70),
                TITLE);
    }

    @Override
    public void extendPatientOrderDisplay(WorklistOrder worklistOrder, boolean isItemOfInterest, boolean insertSeparator,
            OrderDisplayContainer orderContainer) {
        EventQueueUtilities.ensureEventDispatcherThread();

        // enable/disable peer review column as appropriate
        mPatientOrderTableInterface.setColumnVisible(PeerReviewPatientOrderColumn.PEER_REVIEW_COLUMN,
                getPendingPeerReview(false) != null);

        // don't create panel if the order of interest has no accession number
        if (mUniversalItemId.getAccessionNumber() == null) {
            return;
        }
        // do not create the panel if the Prior does not have an available report
        if (!WorklistOrderUtils.hasAvailableReport(worklistOrder, mOrderStatusConfig)) {
            // The warning is only logged; the panel is still withheld for a flagged prior with no
            // available report.
            if (isPriorFlaggedToPeerReview(worklistOrder.getAccessionNumber())) {
                final String errorMessage = "Prior Acc# " + worklistOrder.getAccessionNumber() + " should not be "
                        + "flagged to Peer Review as it does not have an available report";
                DebugUtilities.printWarning(errorMessage);
            }
            return;
        }
        // do not create the panel if the Prior has been interpreted by the same radiologist
        if (WorklistOrderUtils.hasBeenInterpretedBySameRadiologist(worklistOrder, mReviewerRisId)) {
            // As above, the flag is only logged, and the prior gets no panel.
            if (isPriorFlaggedToPeerReview(worklistOrder.getAccessionNumber())) {
                final String errorMessage = "Prior Acc# " + worklistOrder.getAccessionNumber() + " should not be "
                        + "flagged to Peer Review as it has been interpreted by same radiologist";
                DebugUtilities.printWarning(errorMessage);
            }
            return;
        }
        // The panel is reused from mReviewPanelsByOrder, so redisplaying an order keeps the panel
        // that refreshes update.
        orderContainer.addComponent(getComponent(worklistOrder), TITLE);
    }

    private JComponent getComponent(WorklistOrder worklistOrder) {
        // Panels are cached by accession number until close clears the cache.
        ExternalPeerReviewPanel peerReviewPanel = mReviewPanelsByOrder.get(worklistOrder.getAccessionNumber());
        if (peerReviewPanel == null) {
            peerReviewPanel = createComponent(worklistOrder);
            mReviewPanelsByOrder.put(worklistOrder.getAccessionNumber(), peerReviewPanel);
        }
        return peerReviewPanel.getContainer();
    }

    private ExternalPeerReviewPanel createComponent(WorklistOrder worklistOrder) {
        // Reuses the entry built by patientOrdersUpdated or makePeerReview, if one exists, so the
        // panel and the flag column share one review object.
        ExternalPeerReview peerReview = mPeerReviews.get(worklistOrder.getAccessionNumber());
        if (peerReview == null) {
            peerReview = new ExternalPeerReview(worklistOrder, isPeerReviewRequired(worklistOrder.getAccessionNumber()));
            mPeerReviews.put(worklistOrder.getAccessionNumber(), peerReview);
        }
        ExternalPeerReviewPanel peerReviewPanel = new ExternalPeerReviewPanel(peerReview, mExternalPeerReviewLaunchManager);
        // A panel made during the query is left as is; handleFinally's privateRefresh updates
        // every cached panel, including this one.
        if (!mQueryingForPeerReviewInfo) {
            refreshPeerReviewPanel(peerReviewPanel);
        }
        return peerReviewPanel;
    }

    @Override
    public void init(UniversalWorkflowItemId itemId, PatientOrderTableInterface patientOrderTableInterface) {
        // Both fields are stored before the early return, so the table hooks still have an
        // interface when the launched order has no accession.
        mPatientOrderTableInterface = patientOrderTableInterface;
        mUniversalItemId = itemId;

        // do not initialize if the order being launched has no accession number
        if (mUniversalItemId.getAccessionNumber() == null) {
            return;
        }
        // Takes the state at launch, so an order that is already dictating makes its prior
        // required without waiting for a listener event.
        mCurrentOrderLocalState = mLocalOrderStateTracker.getLocalState(WorklistOrderUtils.convert(
                mUniversalItemId));

        queryPeerReviewAssignmentAndQuotaAsync();
    }

    private void queryPeerReviewAssignmentAndQuotaAsync() {
        // Setting the flag and clearing the previous results before submitting means the hooks see
        // the "unknown" state until the callbacks run.
        mQueryingForPeerReviewInfo = true;
        mPeerReviewAssignment = null;
        mPeerReviewQuota = null;
        // The callbacks run through the event-thread invoker, so they change the same fields the
        // Swing hooks read, on the same thread.
        CallableUtilities.execute(createQueryPeerReviewInfoTask(), new CallAdapter<PeerReviewInfo>() {
            @Override
            public void handleSuccess(PeerReviewInfo peerReviewInfo) {
                mPeerReviewAssignment = peerReviewInfo.getPeerReviewAssignment();
                mPeerReviewQuota = peerReviewInfo.getPeerReviewQuota();
                // Creates or updates the entry for the assigned prior; by now the local state may
                // already be DICTATING.
                makePeerReview(mPeerReviewAssignment.getPriorAccessionNumber());
            }

            @Override
            public void handleFinally() {
                // The flag is cleared before privateRefresh, so the table extractor and the panels
                // see real results instead of the querying defaults.
                mQueryingForPeerReviewInfo = false;
                privateRefresh();
            }

            @Override
            public void handleException(Exception e) {
                DebugManager.getDefault().printException("Query Failed ", e);
                mPeerReviewAssignment = new PeerReviewAssignment("10921");
                mPeerReviewQuota = new PeerReviewQuota(10, "Week", 2);
                makePeerReview(mPeerReviewAssignment.getPriorAccessionNumber());
            }
        }, Invoker.EVENT_THREAD_INVOKER);
    }

    private Callable<PeerReviewInfo> createQueryPeerReviewInfoTask() {
        return new Callable<PeerReviewInfo>() {
            @Override
            public PeerReviewInfo call() throws Exception {
                DebugUtilities.printTrace("Querying for PeerReviewQuota. PeerReviewSessionInfo =  "
                        + mPeerReviewSessionInfo.getSessionId());
                long l1 = System.currentTimeMillis();
                PeerReviewQuota peerReviewQuota = mPeerReviewService.getPeerReviewQuota(mPeerReviewSessionInfo);
                DebugManager.getDefault().printTrace(">> Querying for PeerReviewQuota took: "
                        + (System.currentTimeMillis() - l1) + " ms."
                        + " Quota = " + peerReviewQuota.getPeerReviewQuota()
                        + "/" + peerReviewQuota.getReviewPeriod()
                        + " - Done " + peerReviewQuota.getPeerReviewsDone());

                DebugUtilities.printTrace("Querying for PeerReviewAssignment");
                long l2 = System.currentTimeMillis();
                PeerReviewAssignment peerReviewAssignment =
                        mPeerReviewService.getPeerReviewAssignment(mPeerReviewSessionInfo,
                                mUniversalItemId.getPatientId(), mUniversalItemId.getAccessionNumber());

                DebugManager.getDefault().printTrace(">> Querying for PeerReviewAssignment took: "
                        + (System.currentTimeMillis() - l2) + " ms."
                        + " Prior to review = " + peerReviewAssignment.getPriorAccessionNumber());
                return new PeerReviewInfo(peerReviewAssignment, peerReviewQuota);
            }
        };
    }

    /**
     * Refreshes the table first, then every cached panel with the current quota or error state.
     */
    final void privateRefresh() {
        refreshTable();
        for (Map.Entry<String, ExternalPeerReviewPanel> entry : mReviewPanelsByOrder.entrySet()) {
            ExternalPeerReviewPanel peerReviewPanel = entry.getValue();
            refreshPeerReviewPanel(peerReviewPanel);
        }
    }

    /**
     * The column is visible exactly when getPendingPeerReview(false) finds a pending review.
     */
    final void refreshTable() {
        mPatientOrderTableInterface.setColumnVisible(
                PeerReviewPatientOrderColumn.PEER_REVIEW_COLUMN, getPendingPeerReview(false) != null);
        mPatientOrderTableInterface.refreshTable();
    }

    private void refreshPeerReviewPanel(ExternalPeerReviewPanel peerReviewPanel) {
        // A null assignment means no query result is available, so the panel shows its error state
        // instead of a quota.
        if (mPeerReviewAssignment == null) {
            peerReviewPanel.setError();
        } else {
            peerReviewPanel.setPeerReviewQuota(mPeerReviewQuota);
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void close() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Closes the launch manager and drops the cached panels; the review entries in
        // mPeerReviews are kept.
        mExternalPeerReviewLaunchManager.close();

        mReviewPanelsByOrder.clear();
    }

    /**
     * An accession is flagged only if it has an entry that is required and not yet done; an
     * unknown accession gives false.
     */
    final boolean isPriorFlaggedToPeerReview(String accessionNumber) {
        ExternalPeerReview peerReview = mPeerReviews.get(accessionNumber);
        return peerReview != null && peerReview.isRequired() && !peerReview.isDone();
    }

    /**
     * Gives the PR column a Boolean per order, and false for every order while the query is
     * running.
     */
    static class PeerReviewFlagExtractor implements ComparableExtractor<WorklistOrder> {
        final ExternalPeerReviewPatientRecordPanelExtender extender;

        PeerReviewFlagExtractor(ExternalPeerReviewPatientRecordPanelExtender extender) {
            this.extender = extender;
        }

        @Override
        public Comparable extractValue(WorklistOrder order) {
            if (extender.mQueryingForPeerReviewInfo) {
                return false;
            } else if (extender.isPriorFlaggedToPeerReview(order.getAccessionNumber())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The two labels are static and shared by every cell, so the colors are set again on every
     * call to clear the previous cell's selection colors.
     */
    static class PeerReviewRequiredCellRenderer implements TableCellRenderer {

        private static final JLabel mPeerReviewFlag = createLabel("Flagged for Peer Review",
                GuiCache.loadImage("signal_flag_yellow.png"));
        private static final JLabel mEmptyLabel = createLabel("", null);

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            // The cast relies on the column's values being Booleans, as returned by
            // PeerReviewFlagExtractor.
            JLabel peerReviewLabel = (Boolean)value ? mPeerReviewFlag : mEmptyLabel;
            if (isSelected) {
                peerReviewLabel.setForeground(table.getSelectionForeground());
                peerReviewLabel.setBackground(table.getSelectionBackground());
            } else {
                peerReviewLabel.setForeground(table.getForeground());
                peerReviewLabel.setBackground(table.getBackground());
            }
            return peerReviewLabel;
        }

        private static JLabel createLabel(String tip, Icon icon) {
            // Opaque labels paint the background colors set above; a null icon gives the empty
            // cell.
            JLabel label = new JLabel(icon, SwingConstants.CENTER);
            label.setOpaque(true);
            label.setToolTipText(tip);
            return label;
        }
    }

    /**
     * Carries both query results as one value from the background task to handleSuccess.
     */
    static class PeerReviewInfo {
        private final PeerReviewAssignment mPeerReviewAssignment;
        private final PeerReviewQuota mPeerReviewQuota;

        public PeerReviewInfo(PeerReviewAssignment peerReviewAssignment, PeerReviewQuota peerReviewQuota) {
            mPeerReviewAssignment = peerReviewAssignment;
            mPeerReviewQuota = peerReviewQuota;
        }

        public PeerReviewAssignment getPeerReviewAssignment() {
            return mPeerReviewAssignment;
        }

        public PeerReviewQuota getPeerReviewQuota() {
            return mPeerReviewQuota;
        }
    }

    /**
     * Called with the accession number whose external review has finished.
     */
    public interface PeerReviewCompletedListener {
        void PeerReviewDone(String accessionNumber);
    }

    /**
     * Column key shared by the column definition and the visibility calls on the table interface.
     */
    public static class PeerReviewPatientOrderColumn {
        public static final GenericTableColumn PEER_REVIEW_COLUMN =
                PatientOrderColumn.create("PEER_REVIEW_COLUMN");
    }
}
