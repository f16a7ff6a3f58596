/*
 * Declares the single image-to-image step that every operation implements, with a constant that
 * returns its input unchanged.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import java.awt.image.BufferedImage;

public interface ImageTransformer
{

	ImageTransformer IDENTITY = new ImageTransformer()
	{
		public BufferedImage transformImage(BufferedImage aBufferedImage)
		{
			return aBufferedImage;
		}
	};

	BufferedImage transformImage(BufferedImage aBufferedImage);
}
