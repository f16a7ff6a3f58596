package com.syrobex.lib.rendering;

/**
 * Gives row-by-row access to pixel data; width, height and row reads may throw VerifyError once
 * the source is stale.
 */
public interface ImagePixelSource {

	/**
	 * Returns the width of the image in pixels.
	 * May throw a VerifyError if called when the source is stale.
	 */
	public int getImageWidth();

	/**
	 * Returns the height of the image in pixels.
	 * May throw a VerifyError if called when the source is stale.
	 */
	public int getImageHeight();

    /**
     * Returns the number of component values per pixel, e.g. more than one for RGB.
     */
	public int getImageSamplesPerPixel();
			
	/**
	 * Gets the quality of the image as a percentage -- less than 1.0 if the image is
	 * lossy compressed, 1.0 otherwise.
	 * 
	 * @return a percentage, therefore in the range 0 (worst) to 1.0 (best).
	 */
	public double getImageQuality();
	
	/**
	 * Returns whether or not the image is a lossy-encoded image.
	 * @return a boolean indicating whether or not the image is lossy.
	 */
	public abstract boolean isLossyImage();
	
	/**
	 * Copies a single row of pixels into the dest buffer.  Whether the range of dest
	 * which is accessed begins at index 0 or at some offset and the amount of data
	 * copied to dest, is completely up to the implementation, however, the data will
	 * always form a horizontal line.  DO NOT MODIFY THE CONTENTS OF DEST. 
	 * May throw a VerifyError if called when the source is stale.
	 * @param row The row from which to copy the data.  Must be between 0 and
	 * 	getImageHeight-1, inclusive.
	 * @param startColumn The column from which to copy the data.  Must be between
	 * 	0 and getImageWidth-1, inclusive
	 * @param numColumnsToRead The number of sequential columns to copy into buffer.
	 * 	Must be greater than 0.  Note that startColumn + numColumnsToRead may be
	 * 	greater getImageWidth but you must not attempt to read pixels outside of the
	 * 	image bounds.
	 * @param dest The array to be used as a target for the copied pixels.
	 * @throws IndexOutOfBoundsException
	 */	
	public void getImageRowPixels(int row, int startColumn, int numColumnsToRead,
			short[] dest);

	/**
	 * Indicate that the image pixel source is about to be used in a calculation,
	 * i.e. that a batch of pixels is about to be read. May be used by implementations
	 * in different ways depending upon the needs of the implementation. 
	 */
	public void beginPixelAccess();

	/**
	 * Indicate that the image is done being used for a calculation, i.e. that a
	 * batch of pixels is now done being read. May be used by implementations in
	 * different ways depending upon the needs of the implementation. 
	 */
	public void endPixelAccess();

	/**
	 * Whether the image pixel source has become invalid for rendering operations.
	 */
	public boolean isStale();
	
	/**
	 * Returns whether the image source has valid pixel data. If this returns true,
	 * the image source is guaranteed to have non-zero length. It also implies that
	 * <code>isStale()</code> will return false.
	 */
	public boolean hasValidPixelData();
}
