/*
 * Context-menu action labelled "View" that opens the selected overview order. It reads the
 * selected WorklistOrder, logs which tab the viewer was launched from, and fires an open request
 * keyed by accession number and patient ID.
 */
package com.syrobex.rwl.overview;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.actions.ReadOrderAction;

import java.awt.event.ActionEvent;

public class OverviewReadAction extends ReadOrderAction {

    public OverviewReadAction() {
        putValue(NAME, "View");
        putValue(SHORT_DESCRIPTION, "View the images associated with this order");
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        final WorklistOrder selectedOrder = getContext().<WorklistOrder>getTableSelection()
                .getSelectedItem();
        // With no selection the action is expected to be disabled, so reaching this point throws
        // instead of opening nothing.
        if (selectedOrder == null) {
            throw new IllegalStateException("Nothing is selected. The OverviewReadAction should be disabled.");
        }

        final String viewerLaunchedFrom = ((TodoPanelInterface) getContext().getTableCallback()).getPanelUiName();
        logLoadOrderMessage(selectedOrder, viewerLaunchedFrom);
        DebugManager.getDefault().printTrace(
            "Opening order from " + viewerLaunchedFrom + " tab for Acc#" + selectedOrder.getAccessionNumber() +
            " - Patient " + selectedOrder.getPatient().getProperty(WorklistPatient.PatientName));
        fireOpenInUnknownModeRequest(new UniversalWorkflowItemId(selectedOrder.getAccessionNumber(),
            selectedOrder.getPatient().getPatientId()), selectedOrder.getPatient(), true);
    }

}
