/*
 * Adds a read-only critical results section to the preview of a worklist order, building a new
 * panel on every call. createCriticalResultPanel is shared with
 * CriticalResultPatientRecordPanelExtender and assembles a panel from the session state, a service
 * wrapper for the current session and the session's panel strategy.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.rwl.feature.AbstractPreviewPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.orderlinking.LinkedOrders;

/**
 * Shows the critical results of the previewed order, read only, below its other details.
 */
public class CriticalResultPreviewPanelExtender extends AbstractPreviewPanelExtender {

    static final String CRITICAL_RESULTS_TITLE = "Critical Results";

    private final CriticalResultWorklistFeatureSessionState mSessionState;

    public CriticalResultPreviewPanelExtender(CriticalResultWorklistFeatureSessionState sessionState) {
        mSessionState = sessionState;
    }

    @Override
    public void extendPatientOrderDisplay(LinkedOrders orders, boolean isInitiallyHidden,
            OrderDisplayContainer displayContainer, PreviewPanelContext context) {
        // Other leading order types get no section, since the panel takes a WorklistOrder.
        if (!(orders.getLeadingOrder() instanceof WorklistOrder)) {
            return;
        }
        CriticalResultPanel panel = createCriticalResultPanel(mSessionState);
        displayContainer.addComponent(
                panel.getCriticalResultComponent((WorklistOrder) orders.getLeadingOrder(), false), CRITICAL_RESULTS_TITLE);
    }

    static CriticalResultPanel createCriticalResultPanel(CriticalResultWorklistFeatureSessionState sessionState) {
        SessionInfoProvider sessionInfo = sessionState.getSessionInfoProvider();
        // The wrapper is given the session id tracker rather than an id, so each service call uses
        // the id current at that moment.
        return new CriticalResultPanel(sessionState, new CriticalResultServiceWrapper(sessionInfo.getBaseUrl(),
                sessionInfo.getUsername(), sessionInfo.getSessionIdTracker()),
                sessionState.getCriticalResultPanelStrategy());
    }
}
