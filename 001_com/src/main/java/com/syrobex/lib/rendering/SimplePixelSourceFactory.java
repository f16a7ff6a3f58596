/*
 * Builds an ImagePixelSource over a flat short array. It picks a contiguous reader for
 * undersampling factor 1 and a stepping reader otherwise. Both readers fill the destination from
 * index 0 through a shared ShortPixelArray.
 */
package com.syrobex.lib.rendering;

public class SimplePixelSourceFactory
{
	static class SimpleImagePixelSource extends AbstractImagePixelSource
	{

		/**
		 * Pixel indices are multiplied by samples per pixel to get sample offsets; row 2, column 3
		 * in a 10-wide image with 3 samples starts at sample 69.
		 */
		public void getImageRowPixels(int row, int columnStart, int columnCount, short destinationArray[])
		{
			int rowFirstPixelIndex = row * getInternalImageWidth();
			int start = rowFirstPixelIndex + columnStart;
			int multiCountPerPixel = getImageSamplesPerPixel();
			// One arraycopy suffices because a row segment is contiguous in the array.
			mPixelArray.getPixelValues(multiCountPerPixel * start, destinationArray, 0, multiCountPerPixel * columnCount);
		}

		private final ShortPixelArray mPixelArray;

		SimpleImagePixelSource(ShortPixelArray pixelArray, int width, int height, int countPerPixel, double minValue, boolean signedFlag)
		{
			super(width, height, countPerPixel, minValue, signedFlag, 1);
			mPixelArray = pixelArray;
		}
	}

	static class SimpleUndersamplingPixelSource extends AbstractImagePixelSource
	{

		/**
		 * Output row r and column c read internal pixel (r·factor, c·factor), taking every
		 * factor-th pixel along the row.
		 */
		public void getImageRowPixels(int row, int columnStart, int columnCount, short destinationArray[])
		{
			int relativeUndersampleFactor = getRelativeUndersamplingFactor();
			// With factor 2 and internal width 100, row 3 starts at pixel 600, and columnStart 5
			// moves it to 610.
			int rowFirstPixelIndex = row * relativeUndersampleFactor * getInternalImageWidth();
			int i_firstPixelPosInRow = columnStart * relativeUndersampleFactor;
			int i_firstPixelPos = rowFirstPixelIndex + i_firstPixelPosInRow;
			mPixelArray.getPixelValues(i_firstPixelPos, relativeUndersampleFactor, destinationArray, columnCount, getImageSamplesPerPixel());
		}

		private final ShortPixelArray mPixelArray;

		SimpleUndersamplingPixelSource(ShortPixelArray pixelArray, int width, int height, int countPerPixel, double minValue, boolean signedFlag, int undersamplingFactor)
		{
			super(width, height, countPerPixel, minValue, signedFlag, undersamplingFactor);
			mPixelArray = pixelArray;
		}
	}

	public SimplePixelSourceFactory()
	{
	}

	/**
	 * The array is wrapped, not copied, so later changes to pixelData show in the source.
	 */
	public static ImagePixelSource createPixelSource(short[] pixelData, int width, int height, int samplesPerPixel, double minimumPixelValue, boolean isSigned, int undersamplingFactor)
	{
		ShortPixelArray pixelArray = new ShortPixelArray(pixelData);
		// Exactly 1 selects the contiguous reader; any other value, including 0 or negative, goes
		// to the stepping reader.
		if(undersamplingFactor == 1)
			return new SimpleImagePixelSource(pixelArray, width, height, samplesPerPixel, minimumPixelValue, isSigned);
		else
			return new SimpleUndersamplingPixelSource(pixelArray, width, height, samplesPerPixel, minimumPixelValue, isSigned, undersamplingFactor);
	}
}
