package com.syrobex.viewer.dicomstorage;

/**
 * Provides basic information and access necessary to retrieve the pixel data and basic attributes for a DicomImage.
 */
public interface ImagePixelDataProvider {

	/**
	 * Gets the width of the image
	 * @return
	 */
	public int getWidth();

	/**
	 * Gets the height of the image
	 * @return
	 */
	public int getHeight();


	/**
	 * Gets a row of pixel data out of the image
	 * @param row what row to grab (must be between 0 and the image height)
	 * @param buf a buffer to put the row data into
	 */
	public void getImageRowPixels(int row, short[] buf);

	/**
	 * Indicates whether the image is signed. If it is signed it is
	 * shifted to put it in the range of an unsigned short
	 * so this information is required to deal with the data
	 * if it is not signed always set shift to 0.
	 *
	 * @return true if the image is signed
	 */
	public boolean isSigned();

	/**
	 * Returns a number to be added to the image to make it fit in the unsigned range
	 * to handle signed pixel values
	 * @return
	 */
	public int getPixelValueShift();

	/**
	 * The pixel size which may have vertical and horizontal components
	 * which we abstract away in this scalar
	 * @return
	 */
	public double getPixelSpacing();
}
