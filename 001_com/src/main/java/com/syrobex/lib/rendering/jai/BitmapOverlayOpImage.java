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

/**
 * Copies the source tile into the destination, then has each overlay renderer draw into it.
 */
public class BitmapOverlayOpImage extends PointOpImage {
    
	private List mOverlayRendererList = new ArrayList();
	
	public static BitmapOverlayOpImage createBitmapOverlayOpImage(RenderedImage image, List renderableBitmapOverlayList) {
		return new BitmapOverlayOpImage(image, new ImageLayout(image), renderableBitmapOverlayList);
	}
	
    private BitmapOverlayOpImage(RenderedImage image, ImageLayout layout, List overlayRendererList) {
        super(image, layout, JAI.getDefaultInstance().getRenderingHints(), true);
        mOverlayRendererList = overlayRendererList;
    }

    /**
     * The copy must come first, since the renderers draw over the pixels already in dest.
     */
    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
    	copyRaster(sources, dest);
    	    	
		for (Iterator i = mOverlayRendererList.iterator(); i.hasNext();) {
			BitmapOverlayRenderer overlayRenderer = (BitmapOverlayRenderer)i.next();
			overlayRenderer.render(dest, destRect);
		}
    }
    /**
     * Assumes byte data and copies the whole source buffer, so source and dest must have matching
     * byte buffers of equal layout.
     */
    private static void copyRaster(Raster[] sources, WritableRaster dest) {
		byte[] source = ((DataBufferByte)sources[0].getDataBuffer()).getData();
		byte[] destination = ((DataBufferByte)dest.getDataBuffer()).getData();
		System.arraycopy(source, 0, destination, 0, source.length);
	}
}
