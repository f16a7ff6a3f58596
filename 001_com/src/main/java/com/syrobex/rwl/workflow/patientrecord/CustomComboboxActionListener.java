/*
 * Reacts to a priority choice in the combo box. It sends the new priority for a fixed set of item
 * ids to the data service in the background and passes the result to a PriorityCallListener.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class CustomComboboxActionListener
        implements ActionListener {

    private final WorklistDataService mService;
    private final ImmutableSet mItemIdsToModify;

    public CustomComboboxActionListener(final WorklistDataService service, final ImmutableSet itemIdsToModify) {
        mService = service;
        mItemIdsToModify = itemIdsToModify;
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final WorklistPropertyKey newPriority = canChangePriority(actionEvent);
        // Null means the event was not a selection change, so nothing is sent.
        if (newPriority == null) {
            return;
        }
        // Every id in mItemIdsToModify gets the same priority. The modifier is handed to the
        // shared OrderDescriptionPanel.BOUNDED_EXECUTOR together with the event-thread invoker.
        CallableUtilities.execute(
                OrderDescriptionPanel.buildPriorityModifier(mItemIdsToModify, newPriority, mService),
                OrderDescriptionPanel.buildCallListener(newPriority, mService),
                Invoker.EVENT_THREAD_INVOKER, OrderDescriptionPanel.BOUNDED_EXECUTOR);
    }

    /**
     * Returns the selected key only when the action command equals "comboBoxChanged" ignoring
     * case, and null otherwise. The cast runs first, so the event source must be a JComboBox.
     */
    WorklistPropertyKey canChangePriority(final ActionEvent actionEvent) {
        final JComboBox jComboBox = (JComboBox) actionEvent.getSource();
        if (!OrderDescriptionPanel.COMBO_BOX_CHANGED_ACTION_COMMAND.equalsIgnoreCase(actionEvent.getActionCommand())) {
            return null;
        }

        return (WorklistPropertyKey) jComboBox.getSelectedItem();
    }
}
