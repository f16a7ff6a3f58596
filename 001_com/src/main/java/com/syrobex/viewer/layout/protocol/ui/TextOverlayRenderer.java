/*
 * Overlay renderer that always draws the item's label as wrapped, shrink-to-fit text through
 * OverlayPainter.drawText, with no background, grid or icon.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;

import java.awt.Graphics2D;

/**
 * Renders a {@link ProtocolItem2} using text.
 */
public final class TextOverlayRenderer implements BaseOverlayRenderer {
    @Override
    public void paintOverlay(Graphics2D graphics, int width, int height, ProtocolItem2 item, ScaleFactor scaleFactor) {
        OverlayPainter.drawText(graphics, width, height, item, scaleFactor);
    }

    @Override
    public OverlayRenderingUtilities.OverlayLocation getLocation(final ProtocolItem2 item) {
        // Fixed location, matching OverlayPainter's fallback when no anchor is given.
        return OverlayRenderingUtilities.OverlayLocation.SOUTH_EAST;
    }

}
