/*
 * Resolution-manager hook that ignores the component it is given and passes the new scale factor
 * to the toolbar panel. Its updater id is the SlabbingPanel class object.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JComponent;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class ResolutionUpdater implements ResolutionManagerComponentUpdater {

    private final ToolbarPanel owner;

    @Override
    public void updateComponent(JComponent component, ScaleFactor factor) {
        owner.applyScale(factor);
    }

    @Override
    public Object getUpdaterId() {
        return SlabbingPanel.class;
    }
}
