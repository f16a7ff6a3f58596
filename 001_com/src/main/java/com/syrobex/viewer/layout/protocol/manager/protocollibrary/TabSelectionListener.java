/*
 * Records which tab of the protocol preview the user selects, so the next preview opens on the
 * same tab.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabSelectionListener implements ChangeListener {
    final ProtocolLibraryController controller;

    TabSelectionListener(ProtocolLibraryController controller) {
        this.controller = controller;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
        // An index of -1 means no tab is selected. It is skipped so the last real choice is kept
        // for the next preview.
        if (tabbedPane.getSelectedIndex() != -1) {
            this.controller.selectedPreviewTab = tabbedPane.getSelectedIndex();
        }
    }
}
