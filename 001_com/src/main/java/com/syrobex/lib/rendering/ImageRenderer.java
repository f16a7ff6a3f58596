package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.jai.JaiImageRenderingPipeline;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * ImageRenderer allows the rendering of an image to the specified
 * Graphics2D through its rendering pipeline, notifying the listener
 * supplied in the constructor of each render pass.
 */
public class ImageRenderer {
	
	/**
	 * Applied in the constructor, so each new renderer starts with NORMAL interpolation.
	 */
	private static final Interpolation DEFAULT_INTERPOLATION = Interpolation.NORMAL;
	
	/**
	 * The rendering pipeline to use for rendering.
	 */
    private final ImageRenderingPipeline mRenderingPipeline;

    /**
     * The listener for rendering events that the ImageRenderer should notify.
     */
    private final ImageRenderListener mRenderListener;
	
    /**
     * Creates a new ImageRenderer for the provided ImageRendererDataProvider.
     * An ImageRenderingPipeline is created from a JaiImageRenderingPipeline.
     * 
     * Also sets the interpolation to the default seen above. 
     * 
     * @param renderData
     * @param listener
     * @see {@link ImageRendererDataProvider}.
     */
	public ImageRenderer(ImageRendererDataProvider renderData, ImageRenderListener listener) {
		// Each renderer gets its own JAI pipeline built over the given data provider.
		this(new JaiImageRenderingPipeline(renderData), listener);
	}

	/**
	 * Create an ImageRenderer using the specified pipeline and listener.
	 * 
	 * @param renderingPipeline
	 * @param listener
	 */
	public ImageRenderer(ImageRenderingPipeline renderingPipeline, ImageRenderListener listener) {
		mRenderingPipeline = renderingPipeline;
		// Set before the listener is stored, so the pipeline has a valid interpolation from the
		// start.
		mRenderingPipeline.setInterpolation(DEFAULT_INTERPOLATION);
		mRenderListener = listener;
	}
    
	/**
	 * Renders the image to the specified graphics, based on the state available at
	 * the time the rendering method is called.
	 * 
	 * Provides the render state in the image render parameters
	 * for the usage of this call.
	 */
	public ImageRenderParameters render(Graphics2D g) {	
		try {
			// beginRenderPass is inside the try, so endRenderPass still runs if beginRenderPass
			// itself throws.
			mRenderListener.beginRenderPass();
			return mRenderingPipeline.render(g);
		} finally {
			// Runs whether or not render succeeds, so begin and end calls stay paired.
			mRenderListener.endRenderPass();
		}
	}
	
	/**
	 * Set the interpolation mode to use in painting the image. By default this is
	 * normal interpolation.
	 * 
	 * @param interpolation the new interpolation
	 */
	public void setInterpolation(Interpolation interpolation) {
	    mRenderingPipeline.setInterpolation(interpolation);
	}

	/**
	 * Allows any resources held by the renderer to be cleaned up.
	 */
	public void release() {
		// Unlike close(), this only frees held resources.
		mRenderingPipeline.release();
	}

	/**
	 * Closes the rendering pipeline. Should only be called when the renderer is no longer needed.
	 */
	public void close() {
		mRenderingPipeline.close();
	}

	/**
	 * Marks the source image of the rendering pipeline as modified.
	 */
	public void setSourceImageModified() {
		mRenderingPipeline.setSourceImageModified();
	}

	/**
	 * @return Whether the rendering pipeline was modified.
	 */
	public boolean isRenderingPipelineModified() {
		return mRenderingPipeline.isModified();
	}

	/**
	 * Get the world coordinate of the given point.
	 * 
	 * @param point
	 */
	public Coordinate4D getWorldCoordinate(Point2D point) {
		return mRenderingPipeline.getWorldCoordinate(point);
	}

	/**
	 * Get the parameters used for rendering
	 * 
	 */
	public ImageRenderParameters createImageRenderParameters() {
		return mRenderingPipeline.createImageRenderParameters();
	}
}
