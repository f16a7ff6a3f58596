/*
 * Wraps a short array of interleaved samples, without copying it, and copies pixels out either as
 * one contiguous run or as every n-th pixel.
 */
package com.syrobex.lib.rendering;

public class ShortPixelArray
{

	public ShortPixelArray(short pixelData[])
	{
		mPixelData = pixelData;
	}

	/**
	 * Offsets and length here count samples, not pixels.
	 */
	public short[] getPixelValues(int startOffset, short destination[], int destinationOffset, int length)
	{
		System.arraycopy(mPixelData, startOffset, destination, destinationOffset, length);
		return destination;
	}

	/**
	 * Offsets here count pixels, multiplied by countPerPixel. With firstPixelOffset 4, skip 2 and
	 * 3 samples per pixel, pixel 1 is read from sample 18 and written at 3.
	 */
	public void getPixelValues(int firstPixelOffset, int pixelSkip, short destination[], int length, int countPerPixel)
	{
		for(int pixel = 0; pixel < length; pixel++)
		{
			int i_offset = (firstPixelOffset + pixel * pixelSkip) * countPerPixel;
			int destinationOffset = pixel * countPerPixel;
			for(int o = 0; o < countPerPixel; o++)
				destination[destinationOffset + o] = mPixelData[i_offset + o];

		}

	}

	private final short mPixelData[];
}
