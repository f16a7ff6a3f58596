/*
 * Defines an image step that reports its TransformType and carries a mutable rendering quality,
 * plus one shared instance that does nothing.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import java.awt.image.BufferedImage;

public interface ImageOperation extends ImageTransformer, Comparable
{
	ImageOperation IDENTITY = new AbstractImageOperation()
	{
		public BufferedImage transformImage(BufferedImage aBufferedImage)
		{
			return aBufferedImage;
		}

		public TransformType getTransformType()
		{
			return TransformType.Identity;
		}
	};

	TransformType getTransformType();

	RenderingQuality getRenderingQuality();

	void setRenderingQuality(RenderingQuality aRenderingQuality);

	enum RenderingQuality
	{
		Fast, HighQuality
	}

	enum TransformType
	{
		/**
		 * The order values rank operations when sorted: Scale 0, Identity 10, Invert 20, Rotate
		 * 30, so scaling comes first and rotation last.
		 */
		Scale(0), Identity(10), Invert(20), Rotate(30);

		private final int mOrder;

		private TransformType(int aOrder)
		{
			mOrder = aOrder;
		}

		public int getOrder()
		{
			return mOrder;
		}
	}
}
