/*
 * Keeps the prior control panel's scale factor in step with resolution changes. On a new factor,
 * it rescales the Reset button and rebuilds every combo row.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.util.Collection;

import javax.swing.JComponent;

class ScaleUpdater implements ResolutionManagerComponentUpdater {
    final PriorControlPanel owner;

    ScaleUpdater(PriorControlPanel owner2) {
        owner = owner2;
    }

    @Override
    public void updateComponent(JComponent comp, ScaleFactor scaleFactor) {
        // An equal factor is ignored, so repeated notifications do no rescaling.
        if (owner.scaleFactor.equals(scaleFactor)) {
            return;
        }
        // Stored first, so combo rows built later by update use the new factor.
        owner.scaleFactor = scaleFactor;
        ResolutionManager.setFontAndIconSize(owner.resetButton, scaleFactor);
        for (PriorComboRow comboRow : (Collection<PriorComboRow>) owner.controlsByTag.values()) {
            comboRow.rescale(scaleFactor);
        }
    }

    @Override
    public Object getUpdaterId() {
        return PriorControlPanel.class;
    }

}
