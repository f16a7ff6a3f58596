package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;

import java.awt.Dimension;
import java.util.List;
import java.util.Map;

/**
 * ImageRendererDataProvider defines the methods used by the ImageRenderer to obtain
 * the data it needs to render.  
 */
public interface ImageRendererDataProvider {

	/**
	 * Get the image id being rendered.
	 * 
	 * @return null if no image is being rendered
	 * @see #hasValidImage()
	 */
	public ImageId getImageId();

	 /**
	 * Get the image parameters for the current image.
	 * 
	 * @return null if not hasValidImage().
	 * 
	 * @see #hasValidImage()
	 */
	public ImageParameters getImageParameters();

	/**
	 * The result's actual undersampling factor may differ from the one requested.
	 */
	public ImagePixelSourceResult getImagePixelSource();

	/**
	 * Returns the display parameters used by this renderer.
	 */
	public DisplayParameters getDisplayParameters();

	/**
	 * Get the palette colour of the current rendering scheme for the 
	 * given pixel values and display parameters.
	 * 
	 * The result is dependent on the image being rendered.  ie. A colour palette
	 * or monochrome.
	 */
	public PaletteColor getPaletteColor();
	
	/**
	 * @return null if not hasValidImage().
	 * @see #hasValidImage()
	 */
	public DisplayShutter getDisplayShutter();

	/**
	 * Get a list of bitmap overlays.
	 */
	public List getBitmapOverlayList();
	
	/**
	 * Returns the additional states for the given rendering pipeline required by this
	 * data provider.
	 * 
	 * @return never null
	 */
	public Map getDisplayStates();
	
	/**
	 * Whether the renderer has a loaded image to render. If this returns true,
	 * image related methods such as getImageId and getImageParameters
	 * will return non-null values.
	 */
	public boolean hasValidImage();
	
	/**
	 * Get the size of the panel that this image is displayed on.
	 * 
	 * @return Width and height of panel.
	 */
	public Dimension getPanelSize();
}
