/*
 * A pixel source that keeps only the dimensions and sample count, reports that it has no valid
 * pixel data, and throws on every row request.
 */
package com.syrobex.lib.rendering;

public class InvalidImagePixelSource extends AbstractImagePixelSource
{

	public InvalidImagePixelSource(int columns, int rows, int samplesPerPixel) {
		// Passes minimum value zero, unsigned, and undersampling factor one.
		super(columns, rows, samplesPerPixel, 0.0D, false, 1);
	}

	@Override
	public void getImageRowPixels(int row, int imageColumnStart, int imageColumnCount, short[] destination) {
		throw new UnsupportedOperationException("Cannot get pixels from an invalid pixel source.");

	}

	@Override
	public boolean hasValidPixelData() {
		return false;
	}

}
