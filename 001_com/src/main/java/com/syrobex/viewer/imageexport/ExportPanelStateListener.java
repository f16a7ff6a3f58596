/*
 * Change listener that makes any state change recompute the options panel's size labels and then
 * refresh its extra option panes.
 */
package com.syrobex.viewer.imageexport;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ExportPanelStateListener implements ChangeListener {

    final ImageExportOptionsPanel panel;

    ExportPanelStateListener(ImageExportOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        panel.updateSizeLabels();
        panel.refreshExtraOptions();
    }
}
