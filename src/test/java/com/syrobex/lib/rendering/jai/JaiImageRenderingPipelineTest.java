/*
 * Checks that a rendering pipeline over a data provider with no valid image starts out modified
 * and paints the whole panel black. The provider reports hasValidImage as false, and its accessors
 * for pixels, palette, shutter, overlays and display states throw. Reading any of them therefore
 * throws instead of giving data.
 */
package com.syrobex.lib.rendering.jai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImagePixelSourceResult;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.NullImageParameters;
import com.syrobex.lib.rendering.PaletteColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The slice of an empty cell (a layout's cells before its series are placed) has no valid image:
 * its viewport's reference image lookups throw, as SliceViewport's do for an empty stack.
 */
public class JaiImageRenderingPipelineTest
{
    /**
     * Provider for an empty cell: only the image parameters, display parameters, validity flag and
     * panel size give values, and the image id is null.
     */
    static class EmptySlice implements ImageRendererDataProvider
    {
        public ImageId getImageId() { return null; }
        public ImageParameters getImageParameters() { return NullImageParameters.getInstance(); }
        public ImagePixelSourceResult getImagePixelSource() { throw new IllegalArgumentException("not part of stack"); }
        public DisplayParameters getDisplayParameters() { return new DisplayParameters(new ColourmapParameters(256, 0, 255)); }
        public PaletteColor getPaletteColor() { throw new IllegalArgumentException("not part of stack"); }
        public DisplayShutter getDisplayShutter() { throw new IllegalArgumentException("not part of stack"); }
        public List getBitmapOverlayList() { throw new IllegalArgumentException("not part of stack"); }
        public Map getDisplayStates() { throw new IllegalArgumentException("not part of stack"); }
        public boolean hasValidImage() { return false; }
        public Dimension getPanelSize() { return new Dimension(40, 30); }
    }

    @Test
    public void anEmptyCellIsRefreshedAndPaintedBlackWithoutReadingAnImage()
    {
        JaiImageRenderingPipeline pipeline = new JaiImageRenderingPipeline(new EmptySlice());
        // A newly built pipeline is expected to count as modified, so its first paint renders.
        assertTrue(pipeline.isModified());

        BufferedImage screen = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = screen.createGraphics();
        // Painting white first means that any black afterwards can only come from render.
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 40, 30);
        pipeline.render(graphics);
        graphics.dispose();

        // Opposite corners of the 40x30 panel, matching getPanelSize, show that the fill covers
        // the whole panel.
        assertEquals(Color.BLACK.getRGB(), screen.getRGB(0, 0));
        assertEquals(Color.BLACK.getRGB(), screen.getRGB(39, 29));
    }
}
