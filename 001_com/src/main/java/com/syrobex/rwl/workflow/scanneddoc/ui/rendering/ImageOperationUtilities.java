/*
 * Builds ready-made rotate and scale operations from a rotate mode or an image size, deriving the
 * target dimensions from the image's orientation.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import com.syrobex.lib.desktoputilities.util.ImageSize;
import com.syrobex.rwl.util.ui.DefaultImageSize;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation.RenderingQuality;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.RotateImageOperation.RotationType;

import java.awt.image.BufferedImage;

public final class ImageOperationUtilities
{
	public static RotateImageOperation createRotateOperation(RotateMode aRotateMode)
	{
		switch (aRotateMode)
		{
		// The mode's degrees carry the sign: -90 here, 90 for CLOCKWISE.
		case COUNTER_CLOCKWISE:
			return new RotateImageOperation(RotationType.COUNTER_CLOCKWISE, aRotateMode.getDegrees());
		case CLOCKWISE:
			return new RotateImageOperation(RotationType.CLOCKWISE, aRotateMode.getDegrees());
		default:
			throw new IllegalArgumentException();
		}
	}

	public static ImageOperation createScaleDownOperationToFixedSize(int aSize, ImageSize aImageSize)
	{
		int width = aSize;
		int height = aSize;
		// The shorter side is fitted to aSize and the longer side keeps the aspect ratio. Example:
		// 2000x1000 with aSize 500 gives ratio 2 and 1000x500; a square gives aSize by aSize.
		if (isLandscape(aImageSize))
		{
			final double imageRatio = (double) aImageSize.getImageHeight() / aSize;
			width = (int) (aImageSize.getImageWidth() / imageRatio);
		}
		else
		{
			final double imageRatio = (double) aImageSize.getImageWidth() / aSize;
			height = (int) (aImageSize.getImageHeight() / imageRatio);
		}

		// Do not scale up the image
		if (width > aImageSize.getImageWidth() || height > aImageSize.getImageHeight())
		{
			return ImageOperation.IDENTITY;
		}

		return new ScaleImageOperation(width, height, RenderingQuality.HighQuality);
	}

	public static ImageOperation createMaximumWidthScaleOperation(int aMaximumWidth, ImageSize aImageSize)
	{
		// An image exactly aMaximumWidth wide still gets a scale step, to its own size.
		if (aImageSize.getImageWidth() < aMaximumWidth)
		{
			return ImageOperation.IDENTITY;
		}

		// The ratio is long side over short side. Example: 1600x1200 to width 800 gives ratio
		// 1.333 and height 600; 1200x1600 to width 600 gives height 800.
		final double imageRatio = getAspectRatio(aImageSize);
		final ImageSize newSize = getNewSizeByWidth(aImageSize, aMaximumWidth, imageRatio);
		return new ScaleImageOperation(newSize.getImageWidth(), newSize.getImageHeight(), RenderingQuality.HighQuality);
	}

	public static ImageSize getImageSize(BufferedImage aBufferedImage)
	{
		return new DefaultImageSize(aBufferedImage.getWidth(), aBufferedImage.getHeight());
	}

	private static ImageSize getNewSizeByWidth(ImageSize aCurrentImageSize, int aNewWidth, double aImageRatio)
	{
		int height = 0;
		if (isLandscape(aCurrentImageSize))
		{
			// Landscape divides by the ratio and portrait multiplies, because getAspectRatio flips
			// its fraction by orientation; the int cast truncates.
			height = (int) (aNewWidth / aImageRatio);
		}
		else
		{
			height = (int) (aNewWidth * aImageRatio);
		}
		return new DefaultImageSize(aNewWidth, height);
	}

	private static double getAspectRatio(ImageSize aImageSize)
	{
		if (isLandscape(aImageSize))
		{
			return aImageSize.getImageWidth() / (double) aImageSize.getImageHeight();
		}
		return aImageSize.getImageHeight() / (double) aImageSize.getImageWidth();
	}

	private static boolean isLandscape(ImageSize aImageSize)
	{
		return aImageSize.getImageWidth() > aImageSize.getImageHeight();
	}

	public enum RotateMode
	{
		CLOCKWISE(90), COUNTER_CLOCKWISE(-90);

		private int mDegrees;

		private RotateMode(int aDegrees)
		{
			mDegrees = aDegrees;
		}

		public int getDegrees()
		{
			return mDegrees;
		}
	}
}
