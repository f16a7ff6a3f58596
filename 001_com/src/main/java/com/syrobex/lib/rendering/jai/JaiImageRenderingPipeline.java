package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.DefaultImageRenderParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImagePixelSourceResult;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.ImageRenderingPipeline;
import com.syrobex.lib.rendering.Interpolation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.media.jai.PlanarImage;

/**
 * Renders one image through the chain of rendering steps: the source pixels, the colourmap, the
 * display shutter and the bitmap overlays in image space, then the transform to the screen.
 */
public class JaiImageRenderingPipeline implements ImageRenderingPipeline {

    private static volatile long sCacheMemory;
    private static volatile long sTileMemory = Long.MAX_VALUE;

    private final ImageRendererDataProvider mDataProvider;
    private final SourceImageRenderingStep mSourceStep = new SourceImageRenderingStep();
    private final RenderingStep[] mSteps;
    private final RenderingStep mLastStep;

    public JaiImageRenderingPipeline(ImageRendererDataProvider dataProvider) {
        mDataProvider = dataProvider;
        mSteps = new RenderingStep[] {mSourceStep, new CmapImageRenderingStep(), new DisplayShutterImageRenderingStep(),
            new BitmapOverlayImageRenderingStep(), new AffineImageRenderingStep()};
        for (int i = 1; i < mSteps.length; i++) {
            mSteps[i].setPreviousStep(mSteps[i - 1]);
        }
        mLastStep = mSteps[mSteps.length - 1];
        mSourceStep.setUseTileCache(true);
    }

    /**
     * Sets the memory the rendering may use: the image cache and the tile memory, the largest
     * source image kept in memory between renders.
     */
    public static void setupJai(long cacheMemory, long tileMemory) {
        sCacheMemory = cacheMemory;
        sTileMemory = tileMemory;
    }

    static long getCacheMemory() {
        return sCacheMemory;
    }

    static long getTileMemory() {
        return sTileMemory;
    }

    public void setInterpolation(Interpolation interpolation) {
        for (int i = 0; i < mSteps.length; i++) {
            if (interpolation == Interpolation.FAST) {
                mSteps[i].setFastInterpolation();
            } else if (interpolation == Interpolation.MEDIUM_FAST) {
                mSteps[i].setMediumInterpolation();
            } else {
                mSteps[i].setNormalInterpolation();
            }
        }
    }

    public void setSourceImageModified() {
        mSourceStep.setSourceImageModified();
    }

    public boolean isModified() {
        return mLastStep.isChainModified(createImageRenderParameters());
    }

    public void release() {
        for (int i = 0; i < mSteps.length; i++) {
            mSteps[i].release();
        }
    }

    public void close() {
        release();
    }

    /**
     * Paints the panel black and draws the image at its place on it; nothing more is drawn without
     * a valid image. The whole panel is painted, so nothing of an earlier image or of the text drawn
     * over it stays where the image no longer lies (after a rotation, a flip or a pan).
     */
    public ImageRenderParameters render(Graphics2D graphics) {
        ImageRenderParameters parameters = createImageRenderParameters();
        Dimension panelSize = mDataProvider.getPanelSize();
        graphics.setColor(Color.BLACK);
        graphics.fillRect(0, 0, panelSize.width, panelSize.height);
        if (mDataProvider.hasValidImage()) {
            PlanarImage image = mLastStep.render(parameters);
            if (image != null) {
                graphics.drawRenderedImage(image, new AffineTransform());
            }
        }
        return parameters;
    }

    public Coordinate4D getWorldCoordinate(Point2D screenPoint) {
        ImageRenderParameters parameters = createImageRenderParameters();
        Point2D slicePoint = parameters.getSliceToScreenConverter().convertScreenToSlicePoint(screenPoint);
        return parameters.getImageParameters().transformSliceToWorld(slicePoint).getCoordinate4D();
    }

    public ImageRenderParameters createImageRenderParameters() {
        ImageParameters imageParameters = mDataProvider.getImageParameters();
        DisplayParameters displayParameters = mDataProvider.getDisplayParameters();
        if (!mDataProvider.hasValidImage()) {
            // The provider reads the image's pixels, palette, shutter and overlays only for a valid
            // image; a view with none (an empty cell) renders nothing and gets its geometry alone.
            return new DefaultImageRenderParameters(null, imageParameters, displayParameters, null,
                    new JaiSliceToScreenConverter(imageParameters, displayParameters, mDataProvider.getPanelSize()),
                    null, 1, null, java.util.Collections.EMPTY_LIST, java.util.Collections.EMPTY_MAP);
        }
        ImagePixelSourceResult pixels = mDataProvider.getImagePixelSource();
        return new DefaultImageRenderParameters(mDataProvider.getImageId(), imageParameters, displayParameters,
                mDataProvider.getPaletteColor(), new JaiSliceToScreenConverter(imageParameters, displayParameters,
                        mDataProvider.getPanelSize()), pixels.getImagePixelSource(), pixels.getActualUndersamplingFactor(),
                mDataProvider.getDisplayShutter(), mDataProvider.getBitmapOverlayList(), mDataProvider.getDisplayStates());
    }
}
