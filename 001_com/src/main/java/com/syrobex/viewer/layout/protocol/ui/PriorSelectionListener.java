/*
 * Forwards a user's choice in a prior combo to the preview callback as the selected item's
 * chronology tag and study. Events are ignored while the shared flag is false, which
 * PriorControlPanel sets during its own updates.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.Study2;

import com.syrobex.lib.logging.DebugManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComboBox;

/**
 * selection listener of protocol prior combo box
 */
final class PriorSelectionListener implements ActionListener {

    final AtomicBoolean enabled;
    final ProtocolPreviewListener callback;

    PriorSelectionListener(AtomicBoolean enabled, ProtocolPreviewListener callback) {
        this.enabled = enabled;
        this.callback = callback;

    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Skips events fired while PriorControlPanel fills or selects in the combo models.
        if (!enabled.get()) {
            return;
        }
        JComboBox comboBox = (JComboBox) evt.getSource();

        // The combo is assumed to hold only PriorItem entries.
        PriorItem item = (PriorItem) comboBox.getSelectedItem();
        // Nothing is forwarded when the selection has been cleared.
        if (item == null) {
            return;
        }

        DebugManager.getDefault().printTrace(
                "Prior " + Study2.describeStudy(item.getPrior()) + " of " + item.getComparison().getTag()
                        + " is selected to be applied");
        // The prior may be null for a "No Matched Prior" entry; it is passed through unchanged.
        callback.initialize(item.getComparison(), item.getPrior());
    }
}
