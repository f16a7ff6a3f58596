package com.syrobex.lib.rendering.jai;

import static org.junit.Assert.assertEquals;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DefaultImageRenderParameters;
import com.syrobex.lib.rendering.NullImageParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.media.jai.PlanarImage;

import org.junit.Test;

/**
 * A view zoomed 800 times on a 64x64 image: the slice-to-screen step's image is drawn on the
 * 40x30 panel as the pipeline draws it, showing the one image pixel under the panel. The whole
 * transformed image (51200x51200) was built first, which threw "Dimensions ... are too large".
 */
public class DeepZoomTest
{
    @Test
    public void theVisiblePartOfADeepZoomIsDrawn()
    {
        BufferedImage slice = new BufferedImage(64, 64, BufferedImage.TYPE_BYTE_GRAY);
        slice.getRaster().setSample(32, 32, 0, 200);
        final AffineTransform zoom = AffineTransform.getTranslateInstance(-800 * 32, -800 * 32);
        zoom.scale(800, 800);
        SliceToScreenConverter converter = (SliceToScreenConverter) Proxy.newProxyInstance(
            SliceToScreenConverter.class.getClassLoader(), new Class[] { SliceToScreenConverter.class },
            (proxy, method, args) -> method.getName().equals("getPanelSize") ? new Dimension(40, 30) : new AffineTransform(zoom));
        AffineImageRenderingStep step = new AffineImageRenderingStep();
        step.setFastInterpolation();

        PlanarImage shown = step.createImage(PlanarImage.wrapRenderedImage(slice), new DefaultImageRenderParameters(
            new ImageId(0), NullImageParameters.getInstance(), null, null, converter, null, 1, null,
            Collections.EMPTY_LIST, Collections.EMPTY_MAP));
        BufferedImage panel = new BufferedImage(40, 30, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D graphics = panel.createGraphics();
        graphics.drawRenderedImage(shown, new AffineTransform());
        graphics.dispose();

        assertEquals(200, panel.getRaster().getSample(20, 15, 0));
    }
}
