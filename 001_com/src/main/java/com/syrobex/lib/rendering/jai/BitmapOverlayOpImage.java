/*
 * Produces a point-op image that copies the source tile into the destination and then lets each
 * overlay renderer draw into that tile's rectangle, in list order. The layout is taken from the
 * source, so size and bands match it.
 */
package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.rendering.BitmapOverlayRenderer;

import java.awt.Rectangle;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.PointOpImage;

public class BitmapOverlayOpImage extends PointOpImage {
    
	private List mOverlayRendererList = new ArrayList();
	
	public static BitmapOverlayOpImage createBitmapOverlayOpImage(RenderedImage image, List renderableBitmapOverlayList) {
		return new BitmapOverlayOpImage(image, new ImageLayout(image), renderableBitmapOverlayList);
	}
	
    private BitmapOverlayOpImage(RenderedImage image, ImageLayout layout, List overlayRendererList) {
        // The final true asks PointOpImage to cobble the sources, so sources[0] in computeRect is
        // one raster covering the destination rectangle.
        super(image, layout, JAI.getDefaultInstance().getRenderingHints(), true);
        // Holds the caller's list by reference, so later changes to that list affect tiles
        // computed afterwards.
        mOverlayRendererList = overlayRendererList;
    }

    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
    	// The copy must come first so the overlays paint over the image pixels. Renderers later in
    	// the list paint over earlier ones.
    	copyRaster(sources, dest);
    	    	
		for (Iterator i = mOverlayRendererList.iterator(); i.hasNext();) {
			BitmapOverlayRenderer overlayRenderer = (BitmapOverlayRenderer)i.next();
			overlayRenderer.render(dest, destRect);
		}
    }
    /**
     * Copies the pixels where the source and dest rasters overlap, whatever their buffer layout.
     */
    private static void copyRaster(Raster[] sources, WritableRaster dest) {
		dest.setRect(sources[0]);
	}
}
