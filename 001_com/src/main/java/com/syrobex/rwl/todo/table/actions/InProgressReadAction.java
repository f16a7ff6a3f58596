/*
 * Read action that opens the single selected order without a fixed mode and relabels the inherited
 * action as View. It logs the load and writes a trace. It then asks the panel to open the order by
 * accession number and patient id, with focus requested.
 */
package com.syrobex.rwl.todo.table.actions;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.todo.table.TodoPanelInterface;

import java.awt.event.ActionEvent;

public class InProgressReadAction extends ReadOrderAction {

    public InProgressReadAction() {
        super();
        putValue(NAME, "View");
        putValue(SHORT_DESCRIPTION, "View the images associated to this order");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        WorklistOrder order = (WorklistOrder) getContext().getTableSelection().getSelectedItem();
        TodoPanelInterface callback = (TodoPanelInterface) getContext().getTableCallback();
        // The panel name is read before the null check so that the exception message can include
        // it.
        String panelUiName = callback.getPanelUiName();

        if (order != null) {
            ReadOrderAction.logLoadOrderMessage(order, panelUiName);

            DebugManager.getDefault().printTrace("Opening order from " + panelUiName + " tab for Acc#"
                    + order.getAccessionNumber() + " - Patient "
                    + order.getPatient().getProperty(WorklistPatient.PatientName));

            fireOpenInUnknownModeRequest(new UniversalWorkflowItemId(order.getAccessionNumber(),
                    order.getPatient().getPatientId()), order.getPatient(), true);
        } else {
            throw new IllegalStateException("Nothing is selected. The " + panelUiName + " ReadAction should be disabled.");
        }
    }
}
