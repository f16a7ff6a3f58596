package com.syrobex.rwl.criticalresult;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shows the critical results of each order of a patient record, where the user may add one to an
 * order being reported; an unsent result holds back the closing of the record.
 */
public class CriticalResultPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {

    private final CriticalResultWorklistFeatureSessionState mSessionState;
    /**
     * One panel per accession number, kept so a redisplay shows the form as the user left it.
     */
    private final Map mPanels = new HashMap();

    public CriticalResultPatientRecordPanelExtender(CriticalResultWorklistFeatureSessionState sessionState) {
        mSessionState = sessionState;
    }

    @Override
    public void extendPatientOrderDisplay(WorklistOrder order, boolean isInitiallyHidden, boolean isReadOnly,
            OrderDisplayContainer orderContainer) {
        CriticalResultPanel panel = (CriticalResultPanel) mPanels.get(order.getAccessionNumber());
        if (panel == null || panel.isEditablePanel() == isReadOnly) {
            panel = CriticalResultPreviewPanelExtender.createCriticalResultPanel(mSessionState);
            mPanels.put(order.getAccessionNumber(), panel);
        }
        orderContainer.addComponent(panel.getCriticalResultComponent(order, !isReadOnly),
                CriticalResultPreviewPanelExtender.CRITICAL_RESULTS_TITLE);
    }

    /**
     * Reloads the results of every panel that holds no unsent form.
     */
    @Override
    public void refresh() {
        for (Iterator iter = mPanels.values().iterator(); iter.hasNext();) {
            CriticalResultPanel panel = (CriticalResultPanel) iter.next();
            if (panel.canBeInvalidated()) {
                panel.invalidate();
            }
        }
    }

    @Override
    public ImmutableList confirmClosing() {
        ImmutableList.Builder closing = ImmutableList.builder();
        for (Iterator iter = mPanels.values().iterator(); iter.hasNext();) {
            ClosingMetadata metadata = ((CriticalResultPanel) iter.next()).getClosingMetadata();
            if (metadata != null) {
                closing.add(metadata);
            }
        }
        return closing.build();
    }

    @Override
    public void close() {
        mPanels.clear();
    }
}
