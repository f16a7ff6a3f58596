package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;

/**
 * Parameters used for the image render pass.
 * 
 */
public interface ImageRenderParameters {
	
	/**
	 * The accessors return the state captured for one render pass.
	 */
	ImageId getImageId();
	
	ImageParameters getImageParameters();

	DisplayParameters getDisplayParameters();

	ColourmapParameters getColourmapParameters();

	/**
	 * Do not modify the returned list.
	 */
	List getBitmapOverlayList();

	ImagePixelSource getImagePixelSource();

	int getActualUndersamplingFactor();
	
	/**
	 * Get a SliceToScreenConverter for use in converting sliceworld coordinates to 
	 * screencoords.
	 * 
	 */
	SliceToScreenConverter getSliceToScreenConverter();
	
	/**
	 * Return the mode of the rendering pipeline.
	 */
	RenderingMode getRenderingMode();

	/**
	 * Returns the palette colour used for rendering.
	 */
	PaletteColor getPaletteColor();
	
	/**
	 * Returns null if display shutter does not apply. Do not modify this object.
	 */
	public DisplayShutter getDisplayShutter();
	
	/**
	 * Returns the display state with the given id.
	 */
	public Object getDisplayState(String stateId);

	/**
	 * The different modes of operation for rendering.
	 */
	enum RenderingMode {
		/**
		 * Single threaded render call that is reflective of what is on the given
		 * graphics with the state given
		 */
		SYNCHRONOUS,
		/**
		 * Multi threaded call for render.
		 */
		ASYNCHRONOUS
	}
}
