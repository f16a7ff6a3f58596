/*
 * Applies a list of image operations one after another, feeding each result into the next, after
 * setting every operation to one rendering quality.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation.RenderingQuality;

import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

public class CompoundImageOperationTransformer implements ImageTransformer
{
	private final List mImageOperationList;
	private final RenderingQuality mRenderingQuality;

	public CompoundImageOperationTransformer(List aImageOperationList, RenderingQuality aRenderingQuality)
	{
		mImageOperationList = aImageOperationList;
		mRenderingQuality = aRenderingQuality;
	}

	public BufferedImage transformImage(BufferedImage aBufferedImage)
	{
		BufferedImage transformedImage = aBufferedImage;
		// List order is application order; an empty list returns the input image itself.
		for (final Iterator strategy = mImageOperationList.iterator(); strategy.hasNext();)
		{
			final ImageOperation imageOperation = (ImageOperation) strategy.next();
			// Overwrites the quality stored on each operation object, so it stays changed after
			// this call, including on a shared instance such as ImageOperation.IDENTITY.
			imageOperation.setRenderingQuality(mRenderingQuality);
			transformedImage = imageOperation.transformImage(transformedImage);
		}
		return transformedImage;
	}
}
