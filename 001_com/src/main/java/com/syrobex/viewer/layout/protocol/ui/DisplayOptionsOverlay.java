/*
 * Draws a fixed display-options icon as a corner overlay on items whose flag is set, leaving
 * placement and sizing to OverlayRenderingUtilities.drawIconOverlay.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.IconLoader;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;

import java.awt.Component;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;

public class DisplayOptionsOverlay implements OverlayRenderer {
    private static final String iconFileName = "displayOptions.png";
    /**
     * Loaded once when the class is initialised and shared by every render call.
     */
    private static final ImageIcon displayOptionsIcon = IconLoader.loadIcon(iconFileName);

    @Override
    public int renderOverlay(
            final Component component,
            final Graphics2D graphics,
            final int width,
            final int height,
            final int descent,
            final ProtocolItem2 layout,
            final OverlayRenderingUtilities.OverlayLocation location,
            final ScaleFactor scaleFactor) {
        // Unflagged items draw nothing and report 0 instead of the value drawIconOverlay would
        // return.
        if (!layout.isFlag()) {
            return 0;
        }

        return OverlayRenderingUtilities.drawIconOverlay(displayOptionsIcon, location, width, height,
                                                         descent, component, graphics, scaleFactor);
    }

}
