/*
 * Contract for the base overlay drawn over a preview: paintOverlay draws it within the given
 * viewport size, and getLocation reports where it sits so OverlayPanel can hand that location to
 * further overlays.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities.OverlayLocation;

import java.awt.Graphics2D;

public interface BaseOverlayRenderer
{
    void paintOverlay(Graphics2D g2d, int viewportWidth, int viewportHeight, ProtocolItem2 preview, ScaleFactor factor);
    
    OverlayLocation getLocation(ProtocolItem2 preview);
}
