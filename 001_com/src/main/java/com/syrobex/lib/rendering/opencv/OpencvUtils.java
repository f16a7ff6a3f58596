/*
 * Moves pixel data between Java2D rasters backed by byte or unsigned-short arrays and OpenCV Mats,
 * one tile row at a time, and converts Java2D affine transforms and JAI interpolations into OpenCV
 * form. Rows are located through the raster's ComponentSampleModel: getDataOffset finds the tile's
 * first element, each row spans tile width times pixel stride elements, and the next row starts
 * one scanline stride later. Every Mat built here is a ReleasableMat, which raises a shared static
 * counter when created and lowers it once when released, so the counter shows how many native Mats
 * are still held.
 */
package com.syrobex.lib.rendering.opencv;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.media.jai.Interpolation;
import javax.media.jai.InterpolationBicubic;
import javax.media.jai.InterpolationBilinear;
import javax.media.jai.InterpolationNearest;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class OpencvUtils
{
	//opencv instantiates a direct buffer per Mat() object.
	//these objects will essentially leak until finalize() is called or they are explicitly deallocated.
	//monitor Mat() counts with this exposed variable
	static final AtomicLong mReleasableMatCount = new AtomicLong();

	/**
	 * Maps by runtime class alone; any other Interpolation, or null since instanceof is false for
	 * it, ends in the IllegalArgumentException.
	 */
	public static int getOpencvInterpolation(final Interpolation interpolation)
	{
		if (interpolation instanceof InterpolationBicubic)
		{
			return Imgproc.INTER_CUBIC;
		}
		if (interpolation instanceof InterpolationBilinear)
		{
			return Imgproc.INTER_LINEAR;
		}
		if (interpolation instanceof InterpolationNearest)
		{
			return Imgproc.INTER_NEAREST;
		}

		throw new IllegalArgumentException("Unknown interpolation: " + interpolation);
	}

	public static void copyToDestinationRaster(final WritableRaster destinationRaster, final Rectangle tile, final Mat destinationTile)
	{
		copyToDestinationRaster(destinationRaster, tile, destinationTile, new Point(0, 0));
	}

	/**
	 * Reads tile.height rows from the Mat starting at destinationTileOffset, so a larger Mat can
	 * be copied from its interior; the Mat must share the raster's element type and channel count.
	 */
	public static void copyToDestinationRaster(final WritableRaster destinationRaster, final Rectangle tile, final Mat destinationTile, final Point destinationTileOffset)
	{
		final Object destinationArray = getDataArray(destinationRaster);
		// Element count per row, not pixel count: a 4-pixel-wide tile with pixel stride 3 copies
		// 12 elements.
		final int srcIncrement = tile.width * getPixelStride(destinationRaster);
		final Object row = createBuffer(destinationRaster, srcIncrement);

		// We need to explicitly transfer the data to the raster
		final int destinationScanlineStride = getScanlineStride(destinationRaster);
		int destinationIndex = getDataOffset(destinationRaster, tile);
		for (int i = 0; i < tile.height; i++)
		{
			getRow(destinationTile, row, destinationTileOffset.y, destinationTileOffset.x, i);
			System.arraycopy(row, 0, destinationArray, destinationIndex, srcIncrement);
			// Scanline stride can exceed one tile row, so stepping by it lands on the same column
			// of the next raster row.
			destinationIndex += destinationScanlineStride;
		}
	}

	/**
	 * The caller owns the returned Mat and should call delete on it.
	 */
	public static ReleasableMat buildSourceImage(final Raster raster, final Rectangle tile)
	{
		final Object rasterArray = getDataArray(raster);
		final int srcIncrement = tile.width * getPixelStride(raster);
		final Object row = createBuffer(raster, srcIncrement);
		final ReleasableMat result = createMatLikeRaster(raster, tile);

		// put the raster data into a OpenCV Mat
		final int rasterScanlineStride = getScanlineStride(raster);
		int rasterIndex = getDataOffset(raster, tile);
		for (int i = 0; i < tile.height; i++)
		{
			System.arraycopy(rasterArray, rasterIndex, row, 0, srcIncrement);
			putRow(result, row, i);

			rasterIndex += rasterScanlineStride;
		}
		return result;
	}

	public static ReleasableMat buildFlippedSourceImage(final Raster raster, final Rectangle tile, final boolean horizontally, final boolean vertically)
	{
		final Object rasterArray = getDataArray(raster);
		final int pixelStride = getPixelStride(raster);
		final int srcIncrement = tile.width * pixelStride;
		final Object row = createBuffer(raster, srcIncrement);
		final ReleasableMat result = createMatLikeRaster(raster, tile);

		// put the raster data into a OpenCV Mat
		final int rasterScanlineStride = getScanlineStride(raster);
		int rasterIndex = getDataOffset(raster, tile);
		for (int i = 0; i < tile.height; i++)
		{
			//if vertically is set, then we're copying rows in reverse order
			final int srcIndex = vertically ? rasterIndex + ((tile.height - i - 1) * rasterScanlineStride) : rasterIndex + (i * rasterScanlineStride);
			System.arraycopy(rasterArray, srcIndex, row, 0, srcIncrement);

			if (horizontally)
			{
				// Reversal happens in the copied row buffer, so the raster's data is left
				// untouched.
				swap(row, pixelStride);
			}
			putRow(result, row, i);
		}
		return result;
	}

	public static ReleasableMat createMatLikeRaster(final Raster raster, final Rectangle tile)
	{
		return new ReleasableMat(tile.height, tile.width, getOpencvDataType(raster));
	}

	/**
	 * Values are placed row-major from (0, 0), so data holds row 0 then row 1 of the 2x3 matrix.
	 */
	public static ReleasableMat getAffineMat(final double[] data)
	{
		if (data.length != 6)
		{
			throw new IllegalArgumentException("Expected data size of 6 but got " + data.length);
		}

		final ReleasableMat transform = new ReleasableMat(2, 3, CvType.CV_64F);
		transform.put(0, 0, data);
		return transform;
	}

	public static ReleasableMat buildOpencvTransform(final AffineTransform transform)
	{
		// OpenCV uses different matrix organization
		final double[] m = new double[6];
		// getMatrix fills m in column order (m00, m10, m01, m11, m02, m12), while the Mat needs
		// row order, so the entries are picked back out below.
		transform.getMatrix(m);

		final double m00 = m[0]; // x0 -> x1
		final double m01 = m[2]; //   -> x1
		final double m02 = m[4]; // 1 -> x1
		final double m10 = m[1]; // x0 -> y1
		final double m11 = m[3]; //   -> y1
		final double m12 = m[5]; // 1 -> y1

		final double[] transformData = new double[6];
		transformData[0] = m00;
		transformData[1] = m01;
		transformData[2] = m02;
		transformData[3] = m10;
		transformData[4] = m11;
		transformData[5] = m12;
		final ReleasableMat result = getAffineMat(transformData);
		return result;
	}

	private static int getOpencvDataType(final Raster raster)
	{
		// Channel count equals pixel stride, e.g. a 3-byte interleaved pixel becomes CV_8UC3.
		final int pixelStride = getPixelStride(raster);
		final int dataType = raster.getDataBuffer().getDataType();
		if (dataType == DataBuffer.TYPE_BYTE)
		{
			// The channel count follows the pixel stride so the Mat's row width matches the raster.
			return CvType.CV_8UC(pixelStride);
		}
		if (dataType == DataBuffer.TYPE_USHORT)
		{
			return CvType.CV_16UC(pixelStride);
		}
		throw new IllegalArgumentException("Illegal raster data type: " + raster.getDataBuffer().getClass() + " for data type: " + dataType);
	}

	private static Object getDataArray(final Raster raster)
	{
		final int dataType = raster.getDataBuffer().getDataType();
		if (dataType == DataBuffer.TYPE_BYTE)
		{
			return ((DataBufferByte)raster.getDataBuffer()).getData();
		}
		if (dataType == DataBuffer.TYPE_USHORT)
		{
			return ((DataBufferUShort)raster.getDataBuffer()).getData();
		}
		throw new IllegalArgumentException("Illegal raster data type: " + raster.getDataBuffer().getClass() + " for data type: " + dataType);
	}

	/**
	 * Despite its name, channels is the element count of one tile row.
	 */
	private static Object createBuffer(final Raster raster, final int channels)
	{
		final int dataType = raster.getDataBuffer().getDataType();
		if (dataType == DataBuffer.TYPE_BYTE)
		{
			return new byte[channels];
		}
		if (dataType == DataBuffer.TYPE_USHORT)
		{
			return new short[channels];
		}
		throw new IllegalArgumentException("Illegal data type: " + dataType);
	}

	/**
	 * Fills the whole row array from the Mat starting at (rowIndex + y, x); any depth other than
	 * 8-bit unsigned is read as short.
	 */
	private static void getRow(final Mat mat, final Object row, final int y, final int x, final int rowIndex)
	{
		//have to use recasting on the downcast or the call will always be ambigious
		if (mat.depth() == CvType.CV_8U)
		{
			mat.get(rowIndex + y, x, (byte[])row);
		}
		else
		{
			mat.get(rowIndex + y, x, (short[])row);
		}
	}

	private static void putRow(final Mat mat, final Object row, final int rowIndex)
	{
		if (mat.depth() == CvType.CV_8U)
		{
			mat.put(rowIndex, 0, (byte[])row);
		}
		else
		{
			mat.put(rowIndex, 0, (short[])row);
		}
	}

	private static int getDataOffset(final Raster raster, final Rectangle tile)
	{
		final ComponentSampleModel sampleModel = (ComponentSampleModel)raster.getSampleModel();
		// Tile coordinates are shifted into sample model space by the translate; e.g. buffer
		// offset 0, tile at (10, 5), translate (0, 0), scanline stride 300 and pixel stride 3 give
		// 5*300 + 10*3 = 1530.
		final int dataOffset = raster.getDataBuffer().getOffset() + ((tile.y - raster.getSampleModelTranslateY()) * sampleModel.getScanlineStride())
				+ ((tile.x - raster.getSampleModelTranslateX()) * sampleModel.getPixelStride());
		return dataOffset;
	}

	private static int getScanlineStride(final Raster raster)
	{
		return ((ComponentSampleModel)raster.getSampleModel()).getScanlineStride();
	}

	private static int getPixelStride(final Raster raster)
	{
		return ((ComponentSampleModel)raster.getSampleModel()).getPixelStride();
	}

	private static void swap(final Object row, final int pixelStride)
	{
		// Stride 1 needs a plain element reversal; wider strides must move whole pixels.
		if (pixelStride == 1)
		{
			if (row instanceof short[])
			{
				swapShort((short[])row);
			}
			else if (row instanceof byte[])
			{
				swapByte((byte[])row);
			}
		}
		else
		{
			if (row instanceof short[])
			{
				swapShort((short[])row, pixelStride);
			}
			else if (row instanceof byte[])
			{
				swapByte((byte[])row, pixelStride);
			}
		}

	}

	/**
	 * Reverses pixel order while keeping channel order inside each pixel: with length 9 and stride
	 * 3, elements 0-2 trade places with 6-8 and the middle pixel 3-5 stays put.
	 */
	static void swapShort(final short[] row, final int pixelStride)
	{
		final int itemCount = row.length / pixelStride;

		final int pixelStepCount = itemCount / 2;
		for (int z = 0; z < pixelStepCount; z++)
		{
			final int zIndex = z * pixelStride;
			// Start of the pixel mirroring pixel z, counted back from the row's end.
			final int realIndex = row.length - zIndex - pixelStride;
			for (int i = 0; i < pixelStride; i++)
			{
				final short c = row[zIndex + i];
				row[zIndex + i] = row[realIndex + i];
				row[realIndex + i] = c;
			}
		}
	}

	static void swapByte(final byte[] row, final int pixelStride)
	{
		final int itemCount = row.length / pixelStride;

		final int pixelStepCount = itemCount / 2;
		for (int z = 0; z < pixelStepCount; z++)
		{
			final int zIndex = z * pixelStride;
			final int realIndex = row.length - zIndex - pixelStride;
			for (int i = 0; i < pixelStride; i++)
			{
				final byte c = row[zIndex + i];
				row[zIndex + i] = row[realIndex + i];
				row[realIndex + i] = c;
			}
		}
	}

	static void swapShort(final short[] row)
	{
		//pixelstride is 1
		final int center = row.length / 2;
		// For odd lengths the middle element mirrors itself and is skipped; length 5 swaps 0 with
		// 4 and 1 with 3.
		for (int z = 0, realIndex = row.length - 1; z < center; z++, realIndex--)
		{
			final short c = row[z];
			row[z] = row[realIndex];
			row[realIndex] = c;
		}
	}

	static void swapByte(final byte[] row)
	{
		//pixelstride is 1
		final int center = row.length / 2;
		for (int z = 0, realIndex = row.length - 1; z < center; z++, realIndex--)
		{
			final byte c = row[z];
			row[z] = row[realIndex];
			row[realIndex] = c;
		}
	}

	public static void dumpOpencvMatCount()
	{
		final Debug debugManager = DebugManager.getDefault();
		debugManager.printTrace("Opencv Mat() count: " + mReleasableMatCount.get());
	}

	//a Mat that can be released explicitly, at most once, instead of waiting for finalization
	static class ReleasableMat extends Mat
	{
		/**
		 * Ensures the native release and the counter decrement run once, whether delete is called
		 * explicitly or through finalization.
		 */
		private AtomicBoolean mIsReleased = new AtomicBoolean(false);

		public ReleasableMat(final int rows, final int cols, final int type)
		{
			super(rows, cols, type);
			OpencvUtils.mReleasableMatCount.incrementAndGet();
		}

		public ReleasableMat()
		{
			// Counted like the sized constructor so every instance is matched by the single
			// decrement in delete.
			OpencvUtils.mReleasableMatCount.incrementAndGet();
		}

		@Override
		protected void finalize() throws Throwable
		{
			// After an explicit delete this does nothing, since the flag is already set.
			delete();
		}

		void delete()
		{
			// compareAndSet lets only the first caller proceed, even when threads race.
			if (!mIsReleased.compareAndSet(false, true))
			{
				return;
			}

			try
			{
				// releases the native Mat
				super.finalize();
			}
			catch (final Throwable e)
			{
				final Debug debugManager = DebugManager.getDefault();
				debugManager.printException("Unable to release Mat() object", e);
			}
			finally
			{
				// Runs in finally so the count drops even if the native release threw.
				OpencvUtils.mReleasableMatCount.decrementAndGet();
			}
		}
	}
}
