/*
 * Combines several overlay renderers into one. Each child runs in list order with the same
 * component, graphics, position, protocol, location and scale. The values the children return are
 * added into a running total, and that total is returned.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.Iterator;

/**
 * Overlay renderer that renders its children in sequence from left to right.
 */
public class CompositeOverlayRenderer implements OverlayRenderer {

    /**
     * Elements are cast to OverlayRenderer when rendering, so an element of any other type fails
     * with ClassCastException there.
     */
    private final ImmutableList renderers;

    public CompositeOverlayRenderer(ImmutableList renderers) {
        this.renderers = renderers;
    }

    @Override
    public int renderOverlay(Component comp, Graphics2D g, int x, int y, int width, ProtocolItem2 protocol,
            OverlayRenderingUtilities.OverlayLocation location, ScaleFactor scaleFactor) {
        int xOffset = 0;
        for (Iterator i = renderers.iterator(); i.hasNext();) {
            OverlayRenderer renderer = (OverlayRenderer) i.next();
            // The total so far is passed in the argument after y, so each child sees the sum from
            // the children before it; children returning 10 and then 14 give a result of 24.
            xOffset += renderer.renderOverlay(comp, g, x, y, xOffset, protocol, location, scaleFactor);
        }
        return xOffset;
    }
}
