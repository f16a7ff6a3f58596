/*
 * Forwards ResolutionManager scale changes to one header panel. The component argument is ignored,
 * and onScaleChanged rescales the toggle and rebuilds the label.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JComponent;

class HeaderResolutionUpdater implements ResolutionManagerComponentUpdater {
    final CollapsibleHeaderPanel panel;

    HeaderResolutionUpdater(CollapsibleHeaderPanel panel) {
        this.panel = panel;
    }

    @Override
    public void updateComponent(JComponent c, ScaleFactor scale) {
        panel.onScaleChanged(scale);
    }

    @Override
    public Object getUpdaterId() {
        // The id is the panel class, so every header instance reports the same updater id.
        return CollapsibleHeaderPanel.class;
    }
}
