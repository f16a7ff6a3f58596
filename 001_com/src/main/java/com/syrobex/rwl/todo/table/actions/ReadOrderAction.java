/*
 * Base for actions that open the selected worklist order, labelled Open and bound to the Enter
 * key. It keeps the table action context set by setContext, enables itself whenever the selection
 * is not empty, and routes open and close requests to the panel taken from that context. Opening
 * passes a tab listener that reselects the worklist tab when the last tab for the order is closed.
 * logLoadOrderMessage writes a framed trace banner for each load.
 */
package com.syrobex.rwl.todo.table.actions;

import com.google.common.base.Strings;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public abstract class ReadOrderAction extends TableAction {

    public static final String ID = "read";

    public ReadOrderAction() {
        super(ID);
        putValue(NAME, "Open");
        putValue(SHORT_DESCRIPTION, "View the images associated to this order or dictate it");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    }

    @Override
    public abstract void actionPerformed(ActionEvent evt);

    @Override
    public void updateState() {
        // Throws NullPointerException if called before setContext, since mContext is still null
        // then.
        setEnabled(!mContext.getTableSelection().getSelectedItems().isEmpty());
    }

    @Override
    public void setContext(TableActionContext context) {
        mContext = context;
    }

    public TableActionContext getContext() {
        return mContext;
    }

    TableActionContext mContext;

    protected void fireCloseOrderEvent(UniversalWorkflowItemId id) {
        ((TodoPanelInterface) mContext.getTableCallback()).fireCloseOrderEvent(id);
    }

    protected void fireOpenInUnknownModeRequest(UniversalWorkflowItemId id, WorklistPatient patient,
            boolean requestFocus) {
        ((TodoPanelInterface) mContext.getTableCallback()).fireOpenInUnknownModeRequest(
                createTabShiftFocusListener(), id, patient, requestFocus);
    }

    private OrderClosingTabListener createTabShiftFocusListener() {
        return new OrderClosingTabListener() {

            @Override
            public void lastTabClosed(UniversalWorkflowItemId id) {
                DebugManager.getDefault().printTrace(
                        "Setting focus on Worklist since the last patient record tab was closed (" + id
                                + ") and it was launched from there");
                ((TodoPanelInterface) mContext.getTableCallback()).selectWorklistTab();
            }
        };
    }

    protected static void logLoadOrderMessage(WorklistOrder order, String panelUiName) {
        StringBuffer sb1 = new StringBuffer();
        sb1.append("====[ ");
        sb1.append("Loading Order From WorkList(").append(panelUiName).append(")");
        sb1.append(", Acc ").append(order.getAccessionNumber());
        sb1.append(", Pid ").append(order.getPatient().getPatientId());
        sb1.append(" ]====");

        StringBuffer sb = new StringBuffer();
        // The platform line separator frames the banner so that it starts on its own line.
        String lineSep = System.getProperty("line.separator");
        // The separator matches the header length but is capped at 120, e.g. a 70-character header
        // gets 70 '=' and a 150-character one gets 120.
        final String separator = Strings.repeat("=", Math.min(120, sb1.length()));
        sb.append(lineSep);
        sb.append(separator);
        sb.append(lineSep);
        sb.append(sb1.toString());
        sb.append(lineSep);
        sb.append(separator);
        DebugManager.getDefault().printTrace(sb.toString());
    }

    public static final boolean SHOW_DIALOG_ON_LOCKING_ERROR = true;
    public static final boolean DO_NOT_SHOW_DIALOG_ON_LOCKING_ERROR = false;
}
