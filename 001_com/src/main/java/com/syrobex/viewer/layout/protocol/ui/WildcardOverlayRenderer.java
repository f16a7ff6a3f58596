package com.syrobex.viewer.layout.protocol.ui;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities.OverlayLocation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.util.List;

/**
 * Marks a required view with a single "*" at the given location.
 */
public class WildcardOverlayRenderer implements OverlayRenderer
{
    private static final Color OVERLAY_COLOR = new Color(200, 200, 200);  
    
    @Override
    public int renderOverlay(Component parent, Graphics2D g2d, int parentWidth, int parentHeight, int y, ProtocolItem2 preview, OverlayLocation location, ScaleFactor scaleFactor)
    {
        if (!preview.isRequired())
        {
            // Views that are not required draw nothing and take no height.
            return 0;
        }
        List text = CollectionUtilities.finalList(new String[] {"*"});
        return OverlayRenderingUtilities.drawStringOverlays(text, location, parentWidth, parentHeight, y, OVERLAY_COLOR, g2d, scaleFactor);
    }
}
