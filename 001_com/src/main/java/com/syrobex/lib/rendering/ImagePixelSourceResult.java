package com.syrobex.lib.rendering;

/**
 * The result after a request to {@link ImageRendererDataProvider#getImagePixelSource()}.
 */
public class ImagePixelSourceResult {
	/**
	 * May be null; the class does no checking.
	 */
	private final ImagePixelSource mImagePixelSource;
	/**
	 * The undersampling factor the source actually has, which may differ from the one requested.
	 */
	private final int mActualUndersamplingFactor;
	
	public ImagePixelSourceResult(ImagePixelSource imagePixelSource, int actualUndersamplingFactor) {
		mImagePixelSource = imagePixelSource;
		mActualUndersamplingFactor = actualUndersamplingFactor;
	}
	
	public ImagePixelSource getImagePixelSource() {
		return mImagePixelSource;
	}

	/**
	 * Returns the actual undersampling factor of the image pixel source.
	 * @return The image pixel source's actual undersampling factor.
	 */
	public int getActualUndersamplingFactor() {
		return mActualUndersamplingFactor;
	}
}
