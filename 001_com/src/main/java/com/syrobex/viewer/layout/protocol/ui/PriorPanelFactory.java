/*
 * Creates an OverlayPanel for a protocol item and its step images, using a scale factor fixed when
 * the factory is built. The no-argument constructor uses ScaleFactor.ONE.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;

import java.util.List;

import javax.swing.JPanel;

public class PriorPanelFactory implements ProtocolPanelFactory {

    private final ScaleFactor scaleFactor;

    public PriorPanelFactory() {
        this(ScaleFactor.ONE);
    }

    public PriorPanelFactory(ScaleFactor scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public JPanel createPanel(ProtocolItem2 model, List stepImages) {
        return new OverlayPanel(model, stepImages, scaleFactor);
    }

}
