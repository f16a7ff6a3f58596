/*
 * Plugs an order History tab into the worklist as a feature, supplying an empty session state and
 * two extenders: one for the preview panel and one for the patient record panel. Both extenders
 * route through addHistoryComponent, which adds a fresh OrderHistoryPanel under the "History" tab
 * name. The preview side shows the leading order of the linked orders, while the patient record
 * side shows the selected order.
 */
package com.syrobex.rwl.orderinfo;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.AbstractPreviewPanelExtender;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.LinkedOrders;

import java.io.File;

public class OrderHistoryWorklistFeature extends InteleWorklistFeature {
    private static final String FEATURE_NAME = "Order History";
    
    public OrderHistoryWorklistFeature() {
        super(FEATURE_NAME);
    }
    
    @Override
    public InteleWorklistFeatureSessionState createSessionState(ImmutableSet features, 
                                                                SessionInfoProvider sessionInfoProvider, 
                                                                WorklistDataService dataService, 
                                                                LocalOrderStateTracker localOrderStateTracker,
                                                                PreferenceNodeInterface preferences,
                                                                File userTemporaryWorklistDirectory) {
        // Returns a new stateless object for each session; the extenders below only need it to be
        // of this class.
        return new HistoryWorklistFeatureSessionState();
    }

    @Override
    public PreviewPanelExtender createPreviewPanelExtender(final InteleWorklistFeatureSessionState state) {
        return new AbstractPreviewPanelExtender() {
            @Override
            public void extendPatientOrderDisplay(LinkedOrders linkedOrders, boolean editable, 
                                                  OrderDisplayContainer orderDisplay,
                                                  PreviewPanelExtender.PreviewPanelContext previewPanelContext) {
                // The cast assumes the state came from createSessionState above; any other session
                // state type fails here with ClassCastException. Only the leading order's history
                // is shown, even when several orders are linked.
                addHistoryComponent((HistoryWorklistFeatureSessionState) state, (WorklistOrder) linkedOrders.getLeadingOrder(), orderDisplay);
            }
        };
    }
    
    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(final InteleWorklistFeatureSessionState state,
                                                                   PatientRecordPanelSharedState sharedState) {
        return new AbstractPatientRecordPanelExtender() {
            @Override
            public void extendPatientOrderDisplay(WorklistOrder selectedOrder, boolean isSingleOrderSelected, 
                                                  boolean editable, OrderDisplayContainer orderDisplay) {
                // Uses the same cast as the preview extender; a null selected order gives an empty
                // OrderHistoryPanel.
                addHistoryComponent((HistoryWorklistFeatureSessionState) state, selectedOrder, orderDisplay);
            }
        };
    }
    
    /**
     * Builds a new panel on each call rather than reusing one, so every display gets its own panel
     * filled from the given order.
     */
    static void addHistoryComponent(HistoryWorklistFeatureSessionState state, WorklistOrder selectedOrder, 
                                    OrderDisplayContainer orderDisplay) {
        orderDisplay.addComponent(new OrderHistoryPanel(selectedOrder), "History");
    }

    /**
     * Holds no state; it exists because a feature has to provide a session state object even when it stores
     * nothing.
     */
    static class HistoryWorklistFeatureSessionState extends InteleWorklistFeatureSessionState {

    }
}
