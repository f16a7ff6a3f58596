/*
 * Change listener that, on any state change, recomputes the options panel's size labels and then
 * refreshes its extra option panes.
 */
package com.syrobex.viewer.imageexport;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ExportPanelChangeListener implements ChangeListener {

    final ImageExportOptionsPanel panel;

    ExportPanelChangeListener(ImageExportOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        panel.updateSizeLabels();
        panel.refreshExtraOptions();
    }

}
