package com.syrobex.lib.rendering;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.WritableRaster;
import java.util.List;

public class BitmapOverlayRenderer {

    /**
     * Every band gets this value, giving white on an RGB raster.
     */
    private static final int SAMPLE_INTENSITY = 255;//set pixel color to white.
    private final int mUnderSamplingFactor;
    private final RenderableBitmapOverlay mRenderableBitmapOverlay;

    public BitmapOverlayRenderer(RenderableBitmapOverlay renderableBitmapOverlay, int underSamplingFactor) {
        mRenderableBitmapOverlay = renderableBitmapOverlay;
        mUnderSamplingFactor = underSamplingFactor;
    }

    /**
     * @param overlayRaster contains overlay white pixels
     * @param regionOfInterest defines the rectangle (in undersampled coordinates) of the ROI.
     */
    public void render(WritableRaster overlayRaster, Rectangle regionOfInterest) {

        //Scale ROI to Actual image Dimension for Active Pixel Finder
        Rectangle regionOfInterestToActualPreScaledImage = new Rectangle(regionOfInterest.x * mUnderSamplingFactor,
            regionOfInterest.y * mUnderSamplingFactor, regionOfInterest.width * mUnderSamplingFactor,
            regionOfInterest.height * mUnderSamplingFactor);

        // Skips the work entirely when the region and overlay box do not meet.
        if(!regionOfInterestToActualPreScaledImage.intersects(mRenderableBitmapOverlay.getBoundingBox())) {
            return;
        }

        BitmapOverlayPixelFinder finder = new BitmapOverlayPixelFinder(mRenderableBitmapOverlay.getBitmapOverlay(),
            regionOfInterestToActualPreScaledImage.intersection(mRenderableBitmapOverlay.getBoundingBox()));
        List pixels;
        while((pixels = finder.findNextActivePixels()) != null) {
            for (Point point : ((List<Point>)pixels)) {
                renderPixel(overlayRaster, regionOfInterest, point);
            }
        }
    }

    private void renderPixel(WritableRaster overlayRaster, Rectangle regionOfInterest, Point pixelInActualImage) {
        //Scale the pixel for size of undersampled image
        int x = pixelInActualImage.x / mUnderSamplingFactor;
        int y = pixelInActualImage.y / mUnderSamplingFactor;
        //regionOfInterest is in Undersampled coordinates.
        if(regionOfInterest.contains(x, y)) {
            for (int band = 0; band < overlayRaster.getNumBands(); band++) {
                overlayRaster.setSample(x, y, band, SAMPLE_INTENSITY);
            }
        }
    }
}
