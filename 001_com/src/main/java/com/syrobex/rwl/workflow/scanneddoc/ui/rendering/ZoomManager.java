/*
 * Holds the current zoom mode and turns it, on each call, into a one-off Fast scale operation
 * applied to an image.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import com.syrobex.lib.desktoputilities.util.ImageSize;
import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation.RenderingQuality;

import java.awt.image.BufferedImage;

public class ZoomManager
{
	private ZoomMode mZoomMode;

	public ZoomManager(ZoomMode aZoomMode)
	{
		mZoomMode = aZoomMode;
		setZoomMode(mZoomMode);
	}

	public void setZoomMode(ZoomMode aZoomMode)
	{
		mZoomMode = aZoomMode;
	}

	public ZoomMode getZoomMode()
	{
		return mZoomMode;
	}

	public BufferedImage applyZoom(BufferedImage aBufferedImage, ImageSize aOriginalImageSize)
	{
		// A fresh operation is built on every call, so a mode change takes effect on the next
		// call.
		return createZoomOperation(mZoomMode, aOriginalImageSize).transformImage(aBufferedImage);
	}

	private static ImageOperation createZoomOperation(ZoomMode aZoomMode, ImageSize aOriginalImageSize)
	{
		int width = 0;
		int height = 0;
		switch (aZoomMode)
		{
		case ZOOM_50_PERCENT:
		case ZOOM_100_PERCENT:
		case ZOOM_150_PERCENT:
		case ZOOM_200_PERCENT:
			// Size comes from aOriginalImageSize, not from the passed image, so the target is
			// absolute. If getZoomRatio returns 1.5, an 800x600 original becomes 1200x900.
			width = (int) (aOriginalImageSize.getImageWidth() * aZoomMode.getZoomRatio());
			height = (int) (aOriginalImageSize.getImageHeight() * aZoomMode.getZoomRatio());
			return new ScaleImageOperation(width, height, RenderingQuality.Fast);
		default:
			// Any other zoom mode leaves the image unchanged.
			return ImageOperation.IDENTITY;
		}
	}
}
