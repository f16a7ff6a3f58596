/*
 * Bundles everything one synchronous render pass needs into a single value object filled by the
 * constructor: image id, image and display parameters, palette colour, slice-to-screen converter,
 * pixel source, undersampling factor, shutter, overlays and display states. Nearly every getter
 * returns the stored reference unchanged. getColourmapParameters reads through the display
 * parameters, and getDisplayState looks a key up in the stored map. The rendering mode is fixed.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;
import java.util.Map;

public class DefaultImageRenderParameters implements ImageRenderParameters {
    
    private final ImageId mImageId;
    
    private final ImageParameters mImageParameters;
    
    private final DisplayParameters mDisplayParameters;

	private final PaletteColor mPaletteColor;

    private final SliceToScreenConverter mSliceToScreenConverter;
    
    private final ImagePixelSource mImagePixelSource;

	/**
	 * Stored exactly as given; no range check is made on the factor.
	 */
	private final int mActualUndersamplingFactor;
    
    private final DisplayShutter mDisplayShutter;
    
    /**
     * The overlay list and display-state map are kept as the caller's own objects, not copies, so
     * later changes by the caller show through these getters.
     */
    private final List mBitmapOverlayList;
    
    private final Map mDisplayStates;

	public DefaultImageRenderParameters(ImageId imageId, 
			ImageParameters imageParameters, 
			DisplayParameters displayParameters,
			final PaletteColor paletteColor,
			SliceToScreenConverter sliceToScreenConverter,
			ImagePixelSource imagePixelSource,
			int actualUndersamplingFactor,
			DisplayShutter displayShutter,
			List bitmapOverlayList,
			Map displayStates) {
		super();
		mImageId = imageId;
		mImageParameters = imageParameters;
		mDisplayParameters = displayParameters;
		mPaletteColor = paletteColor;
		mSliceToScreenConverter = sliceToScreenConverter;
		mImagePixelSource = imagePixelSource;
		mActualUndersamplingFactor = actualUndersamplingFactor;
		mDisplayShutter = displayShutter;
		mBitmapOverlayList = bitmapOverlayList;
		mDisplayStates = displayStates;
	}

    @Override
    public ImageId getImageId() {
        return mImageId;
    }

    @Override
    public ImagePixelSource getImagePixelSource() {
        return mImagePixelSource;
    }
    
	@Override
	public int getActualUndersamplingFactor() {
		return mActualUndersamplingFactor;
	}
	
	@Override
	public ImageParameters getImageParameters() {
		return mImageParameters;
	}

	@Override
	public DisplayParameters getDisplayParameters() {
		return mDisplayParameters;
	}

	@Override
	public PaletteColor getPaletteColor() {
		return mPaletteColor;
	}

	@Override
	public SliceToScreenConverter getSliceToScreenConverter() {
		return mSliceToScreenConverter;
	}

	@Override
	public ColourmapParameters getColourmapParameters() {
		// Read from the display parameters on every call rather than cached, so it reflects their
		// current colour-map parameters; a null display parameters object throws
		// NullPointerException here.
		return mDisplayParameters.getColourmapParameters();
	}

	@Override
	public DisplayShutter getDisplayShutter() {
		return mDisplayShutter;
	}
	
	@Override
	public List getBitmapOverlayList() {
		return mBitmapOverlayList;
	}

    @Override
    public Object getDisplayState(String key) {
        // Returns null when the key is absent or bound to null; a null display-state map makes
        // every call throw NullPointerException.
        return mDisplayStates.get(key);
    }

	/**
	 * Always returns {@link RenderingMode#SYNCHRONOUS}.
	 * @see com.syrobex.lib.rendering.ImageRenderParameters#getRenderingMode()
	 */
	@Override
	public RenderingMode getRenderingMode() {
		return RenderingMode.SYNCHRONOUS;
	}
}
