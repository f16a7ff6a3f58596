/*
 * Panel that paints one preview item. It picks a base overlay renderer from the item's dataset
 * type and paints it over the full panel size. It then asks that renderer for the overlay location
 * and hands the location to each extra overlay, in list order; every list element must be an
 * OverlayRenderer. The preview, overlays and scale are fixed at construction, and the shorter
 * constructors fill in an empty overlay list and a scale of ONE where these are omitted.
 */
package com.syrobex.viewer.layout.protocol.ui;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderingUtilities.OverlayLocation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public class OverlayPanel extends JPanel
{
    private final List overlays;

    private final ProtocolItem2 preview;

    private final ScaleFactor scaleFactor;

    public OverlayPanel(ProtocolItem2 preview)
    {
        this(preview, Collections.EMPTY_LIST, ScaleFactor.ONE);
    }

    public OverlayPanel(ProtocolItem2 preview, List overlays)
    {
        this(preview, overlays, ScaleFactor.ONE);
    }

    public OverlayPanel(ProtocolItem2 preview, List overlays, ScaleFactor scale)
    {
        this.preview = preview;
        scaleFactor = scale;
        this.overlays = CollectionUtilities.finalList(overlays);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        // Drawing goes to a copy of the Graphics, which is disposed at the end, so state changes
        // made by renderers do not reach the caller's Graphics.
        Graphics2D g2d = (Graphics2D) g.create();

        // Items with a dataset type get the renderer for that type's class. Empty views get a
        // text renderer.
        BaseOverlayRenderer basicOverlay = preview.getDatasetType() != EmptyDatasetType.INSTANCE ? OverlayRendererRegistry.getRenderer(preview.getDatasetType().getClass()) : OverlayRendererRegistry.createDefaultRenderer();

        basicOverlay.paintOverlay(g2d, getWidth(), getHeight(), preview, scaleFactor);
        
        OverlayLocation location = basicOverlay.getLocation(preview);

        for (Iterator iterator = overlays.iterator(); iterator.hasNext();)
        {
            OverlayRenderer renderer = (OverlayRenderer) iterator.next();
            // Each overlay is passed y 0 and the same location, and the int each returns is not
            // used.
            renderer.renderOverlay(this, g2d, getWidth(), getHeight(), 0, preview, location, scaleFactor);
        }
        g2d.dispose();
    }
}
