/*
 * Resolution-manager hook that rescales the owning preview view only when the reported scale
 * factor differs from the view's current one; the view class itself serves as the updater id.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JComponent;

class ScaleChangeUpdater implements ResolutionManagerComponentUpdater {
    final ProtocolPreviewView owner;

    ScaleChangeUpdater(ProtocolPreviewView view) {
        owner = view;
    }

    @Override
    public void updateComponent(JComponent jcomponent, ScaleFactor scalefactor) {
        // An equal factor means nothing changes, so the view is not rebuilt.
        if (owner.scaleFactor.equals(scalefactor)) {
            return;
        } else {
            owner.rescale(scalefactor);
            return;
        }
    }

    @Override
    public Object getUpdaterId() {
        return ProtocolPreviewView.class;
    }
}
