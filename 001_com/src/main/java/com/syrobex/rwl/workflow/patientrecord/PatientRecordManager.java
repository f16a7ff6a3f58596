/*
 * Keeps one PatientRecord per UniversalWorkflowItemId and drives a PatientRecordContainer in
 * response to order events. showPatientRecord creates a record through the factory on first load,
 * or refreshes an existing one for some load types. removePatientRecord closes a record and tells
 * the item's OrderClosingTabListener when no records remain open, and parkPatientRecord
 * backgrounds one. A pending highlight id lets highlight take effect at once or when the record is
 * next shown. Closing checks collect confirmation messages from the container and show dialogs
 * over the parent component.
 */
package com.syrobex.rwl.workflow.patientrecord;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.guiutilities.tab.CloseableTab;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.workflow.patientrecord.OrderRefreshPanel.OrderRefreshListener;
import com.syrobex.worklist.integration.OrderConfirmationUtilities;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class PatientRecordManager {

    private final WorklistDataService mWorklistDataService;
    private final PatientRecordContainer mPatientRecordContainer;
    /**
     * Raw map from item id to PatientRecord, filled by showPatientRecord and emptied entry by
     * entry by removePatientRecord.
     */
    private final Map mPatientRecords;
    private final AudioPanelProducer mAudioPanelProducer;
    private final RelevantPriorManagerProvider mRelevantPriorManagerProvider;
    private final LocalOrderStateTracker mLocalOrderStateTracker;
    private final PreferenceNodeInterface mRoamingPreferences;
    private final Component mParent;
    private final PatientRecordPanelListener mPanelListener;
    /**
     * Raw map from item id to the OrderClosingTabListener of the event that loaded it; an entry is
     * dropped when its record is removed.
     */
    private final Map mWorklistLoadListeners;
    private final InteleWorklistFeatureExtenderFactory mFeatureExtenderFactory;
    /**
     * Id to highlight when its record is next shown; cleared once applied, on any record removal,
     * and by highlight(null).
     */
    private UniversalWorkflowItemId mHighlightingUniversalItemId;
    private final boolean mCanModifyPriority;
    private final OrderRefreshListener mOrderRefreshListener;
    private final PriorRelevencyOptionProvider mPriorRelevencyOptionProvider;
    /**
     * Assigned only through setWorkflowPatientRecordListener and read by the refresh listener on
     * each call.
     */
    WorkflowPatientRecordControl mWorkflowListener;
    private final PatientRecordFactory mPatientRecordFactory;
    private PreferenceNodeInterface mLocalPreferences;

    /**
     * No-op listener for callers that need a PatientRecordPanelListener but ignore its events.
     */
    public static final PatientRecordPanelListener NULL_PATIENT_TAB_LISTENER = new PatientRecordPanelListener() {

        @Override
        public void patientOrderSelected(UniversalWorkflowItemId orderId, OrderId patientOrderId) {
        }

        @Override
        public void notifyOfNewPriorOrders(UniversalWorkflowItemId universalItemId, Set newPriorOrders) {
        }
    };

    public PatientRecordManager(WorklistDataService worklistDataService, PreferenceNodeInterface roamingPreferences,
            PreferenceNodeInterface localPreferences, PriorRelevencyOptionProvider priorRelevancyOptionProvider,
            PatientRecordContainer patientRecordContainer, PatientRecordFactory patientRecordFactory,
            AudioPanelProducer audioPanelFactory, RelevantPriorManagerProvider relevantPriorManagerProvider,
            LocalOrderStateTracker localOrderStateTracker, PatientRecordPanelListener panelListener, Component parent,
            boolean canModifyPriority, InteleWorklistFeatureExtenderFactory featureExtenderFactory) {
        super();
        mWorklistDataService = worklistDataService;
        mRoamingPreferences = roamingPreferences;
        mLocalPreferences = localPreferences;
        mPriorRelevencyOptionProvider = priorRelevancyOptionProvider;
        mPatientRecordContainer = patientRecordContainer;
        mPatientRecordFactory = patientRecordFactory;
        mAudioPanelProducer = audioPanelFactory;
        mRelevantPriorManagerProvider = relevantPriorManagerProvider;
        mParent = parent;
        mPatientRecords = new HashMap();
        mWorklistLoadListeners = new HashMap();
        mLocalOrderStateTracker = localOrderStateTracker;
        mPanelListener = panelListener;
        mHighlightingUniversalItemId = null;
        mCanModifyPriority = canModifyPriority;
        mFeatureExtenderFactory = featureExtenderFactory;

        // Each record's refresh request is forwarded to mWorkflowListener when it arrives, so
        // setWorkflowPatientRecordListener must have been called before the first refresh.
        mOrderRefreshListener = new OrderRefreshListener() {

            @Override
            public void refreshOrder(UniversalWorkflowItemId universalItemId) {
                mWorkflowListener.refreshOrder(universalItemId);
            }
        };
    }

    public void showPatientRecord(OrderEvent orderEvent) {

        UniversalWorkflowItemId loadedItemId = orderEvent.getLoadedItemId();

        // Only a non-null listener is stored, so an entry from an earlier event for the same item
        // survives a later event that carries none.
        if (orderEvent.getOrderClosingTabListener() != null) {
            mWorklistLoadListeners.put(loadedItemId, orderEvent.getOrderClosingTabListener());
        }

        PatientRecord patientRecord = (PatientRecord) mPatientRecords.get(loadedItemId);

        if (patientRecord == null) {
            // Each new record gets its own shared state and extender, so extension state is not
            // shared between records.
            PatientRecordPanelSharedState patientRecordState = new PatientRecordPanelSharedState();
            PatientRecordPanelExtender patientRecordPanelExtender = mFeatureExtenderFactory
                    .createPatientRecordPanelExtender(patientRecordState);

            CloseableTab container = new CloseableTab() {

                @Override
                public void tabCloseButtonPressed() {
                }

                @Override
                public boolean isClosingAllowed() {
                    // Closing is allowed only if isReadyToClose agrees for this item, which can
                    // involve confirmation dialogs.
                    return isReadyToClose(loadedItemId);
                }
            };

            patientRecord = mPatientRecordFactory.createPatientRecord(mWorklistDataService, mRoamingPreferences,
                    mLocalPreferences, mPriorRelevencyOptionProvider, loadedItemId, mAudioPanelProducer,
                    mLocalOrderStateTracker, buildInitialTabName(orderEvent), mPanelListener, mOrderRefreshListener,
                    mRelevantPriorManagerProvider, mCanModifyPriority, patientRecordPanelExtender, container);

        } else if (orderEvent.getLoadType() == WorklistLoadType.REFRESH
                || orderEvent.getLoadType() == WorklistLoadType.VIEW
                || orderEvent.getLoadType() == WorklistLoadType.UNKNOWN_INTENTION
                || orderEvent.getLoadType() == WorklistLoadType.DICTATE) {

            DebugManager.getDefault().printTrace(
                    "PatientRecordManager: Refresh order event " + orderEvent.getLoadedItemId());
            // An already open record is refreshed only for REFRESH, VIEW, UNKNOWN_INTENTION and
            // DICTATE loads; for any other load type it is just shown again.
            patientRecord.refreshOrder();
        }

        // Runs for both new and reused records; the put below rewrites the same entry when the
        // record already existed.
        mPatientRecordContainer.showPatientRecord(patientRecord);
        mPatientRecords.put(loadedItemId, patientRecord);

        // Applies a highlight requested before this show. For example, highlight(A) while A is not
        // open stores A, and the first show of A then highlights it and clears the pending id.
        if (mHighlightingUniversalItemId != null && loadedItemId.equals(mHighlightingUniversalItemId)) {
            mPatientRecordContainer.highlightPatientRecord(patientRecord);
            mHighlightingUniversalItemId = null;
        }

    }

    public void removePatientRecord(OrderEvent orderEvent) {

        // The item must have an open record; otherwise remove returns null and close() throws
        // NullPointerException.
        PatientRecord patientRecord = (PatientRecord) mPatientRecords.remove(orderEvent.getLoadedItemId());
        patientRecord.close();
        mPatientRecordContainer.removePatientRecord(patientRecord);

        // Runs after the container removal so the open-record count excludes this tab, and before
        // the listener entry is dropped below, since shiftFocus looks that listener up.
        shiftFocus(orderEvent.getLoadedItemId());

        mWorklistLoadListeners.remove(orderEvent.getLoadedItemId());
        // The pending highlight is cleared on every removal, even when it named a different item.
        mHighlightingUniversalItemId = null;
    }

    public List confirmClosing(UniversalWorkflowItemId universalItemId) {

        PatientRecord patientRecord = (PatientRecord) mPatientRecords.get(universalItemId);
        if (patientRecord == null) {
            // An item with no open record yields no messages, so closing it needs no confirmation.
            return Collections.EMPTY_LIST;
        } else {
            return patientRecord.confirmClosing();
        }
    }

    @SuppressWarnings("unchecked")
    public List shutdownConfirmationMessage() {
        Set patientRecordNames = mPatientRecords.keySet();
        List confirmationMessages = new ArrayList();

        for (UniversalWorkflowItemId universalItemId : (Set<UniversalWorkflowItemId>) patientRecordNames) {
            confirmationMessages.addAll(mPatientRecordContainer.confirmClosing(universalItemId));
        }

        return confirmationMessages;
    }

    @SuppressWarnings("unchecked")
    public List getAllPatientRecords() {
        // Returns a new list of the item ids in the map rather than the records, so changing it
        // leaves the map untouched.
        return new ArrayList(mPatientRecords.keySet());
    }

    public void showReport(UniversalWorkflowItemId universalItemId, String reportId) {
        PatientRecord patientRecord = (PatientRecord) mPatientRecords.get(universalItemId);
        // An unknown item is ignored; otherwise its record is brought forward before the report is
        // shown.
        if (patientRecord == null) {
            return;
        }
        mPatientRecordContainer.showPatientRecord(patientRecord);
        patientRecord.showReport(reportId);
    }

    /**
     * Highlights the patient record of the given item, right away if it is open or else once it is shown. A null
     * item suspends all patient records.
     * 
     * @param universalItemId
     */
    public void highlight(UniversalWorkflowItemId universalItemId) {

        if (universalItemId == null) {
            // Dropping the pending id keeps a later show from highlighting an item chosen before
            // the suspend.
            mHighlightingUniversalItemId = null;
            mPatientRecordContainer.suspendAll();
            return;
        }

        PatientRecord patientRecord = (PatientRecord) mPatientRecords.get(universalItemId);
        // The id is stored even when the record is open and highlighted now, so the next
        // showPatientRecord for that item highlights it again and then clears the id.
        mHighlightingUniversalItemId = universalItemId;

        if (patientRecord != null) {
            mPatientRecordContainer.highlightPatientRecord(patientRecord);
        }
    }

    /**
     * Uses the patient name when it is not blank, otherwise the accession number; a blank name
     * with accession 12345 gives "Accession: 12345". A null item id throws IllegalStateException.
     */
    private String buildInitialTabName(OrderEvent orderEvent) {

        UniversalWorkflowItemId universalItemId = orderEvent.getLoadedItemId();
        if (universalItemId == null) {
            throw new IllegalStateException("ItemId should not be null here.");
        } else {
            String patientFullName = orderEvent.getPatientName();
            if (!StringCheck.isStringBlank(patientFullName)) {
                return patientFullName;
            } else {
                return "Accession: " + universalItemId.getAccessionNumber();
            }
        }
    }

    /**
     * No messages means closing goes ahead without a dialog. If displayNotReadyClosingDialog
     * returns true, closing is refused; otherwise the answer from displayClosingDialog decides.
     */
    protected boolean isReadyToClose(UniversalWorkflowItemId universalItemId) {
        List confirmationMessages = mPatientRecordContainer.confirmClosing(universalItemId);
        if (confirmationMessages.isEmpty())
            return true;

        if (ClosingConfirmationUtilities.displayNotReadyClosingDialog(confirmationMessages, mParent))
            return false;
        return OrderConfirmationUtilities.displayClosingDialog(confirmationMessages, mParent);
    }

    /**
     * Must be called after tabs are closed.
     */
    private void shiftFocus(UniversalWorkflowItemId universalItemId) {

        OrderClosingTabListener orderClosingTabListener = (OrderClosingTabListener) mWorklistLoadListeners
                .get(universalItemId);
        // Items loaded without a closing-tab listener need no notice.
        if (orderClosingTabListener == null) {
            return;
        }

        // The listener is told only when the container reports zero open records, that is, when
        // the last tab has closed.
        if (mPatientRecordContainer.getNumberOfOpenPatientRecords() == 0) {
            DebugManager.getDefault().printDebug("The last patient record tab is closed: " + universalItemId);
            orderClosingTabListener.lastTabClosed(universalItemId);
        }
    }

    public void setWorkflowPatientRecordListener(WorkflowPatientRecordControl worklistPatientRecordListener) {
        mWorkflowListener = worklistPatientRecordListener;
    }

    public void parkPatientRecord(OrderEvent orderEvent) {
        // The record is looked up but not removed, so it stays in the map and can be shown again
        // later; the item must have an open record.
        PatientRecord patientRecord = (PatientRecord) mPatientRecords.get(orderEvent.getLoadedItemId());
        patientRecord.patientRecordBackgrounded();
    }

}
