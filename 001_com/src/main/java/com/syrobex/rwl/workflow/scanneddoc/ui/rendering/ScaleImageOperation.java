/*
 * Scales an image either by a ratio or to exact pixel dimensions, the mode being fixed by which
 * constructor set the fields.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.image.BufferedImage;

public class ScaleImageOperation extends AbstractImageOperation
{
	private final double mRatio;
	private final int mHeight;
	private final int mWidth;

	public ScaleImageOperation(double aRatio)
	{
		this(aRatio, RenderingQuality.Fast);
	}

	public ScaleImageOperation(double aRatio, RenderingQuality aRenderingQuality)
	{
		super(aRenderingQuality);
		mRatio = aRatio;
		// -1 marks the fields of the mode not chosen; transformImage tests mRatio against -1.0 to
		// pick its path.
		mHeight = -1;
		mWidth = -1;
	}

	public ScaleImageOperation(int aWidth, int aHeight, RenderingQuality aRenderingQuality)
	{
		super(aRenderingQuality);
		mWidth = aWidth;
		mHeight = aHeight;
		mRatio = -1.0;
	}

	public BufferedImage transformImage(BufferedImage aBufferedImage)
	{
		DebugUtilities.printDebug("->Scaling");
		// Quality is read at transform time, so a value set later by
		// CompoundImageOperationTransformer takes effect.
		final boolean isFast = getRenderingQuality().equals(RenderingQuality.Fast);
		if (mRatio != -1.0)
		{
			// Ratios within 0.001 of 1, for example 1.0005, return the input image itself rather
			// than a scaled copy.
			if (mRatio >= 0.999 && mRatio <= 1.001)
			{
				return aBufferedImage;
			}
			return RenderingUtilities.scaleImage(aBufferedImage, mRatio, isFast);
		}
		else
		{
			return RenderingUtilities.scaleImage(aBufferedImage, mWidth, mHeight, isFast);
		}
	}

	public TransformType getTransformType()
	{
		return TransformType.Scale;
	}
}
