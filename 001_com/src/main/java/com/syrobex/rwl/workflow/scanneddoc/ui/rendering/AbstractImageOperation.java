/*
 * Supplies the shared rendering-quality state and the ordering rule for image operations, so that
 * sorting a list of them ranks each one by its TransformType.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

public abstract class AbstractImageOperation implements ImageOperation
{
	private RenderingQuality mRenderingQuality;

	public AbstractImageOperation()
	{
		this(RenderingQuality.Fast);
	}

	public AbstractImageOperation(RenderingQuality aRenderingQuality)
	{
		mRenderingQuality = aRenderingQuality;
	}

	public int compareTo(ImageOperation aOtherOperation)
	{
		// Ranks only by getTransformType().getOrder(), so two operations of the same type compare
		// as equal; two scales give 0.
		return new Integer(getTransformType().getOrder()).compareTo(aOtherOperation.getTransformType().getOrder());
	}

	public final RenderingQuality getRenderingQuality()
	{
		return mRenderingQuality;
	}

	public void setRenderingQuality(RenderingQuality aRenderingQuality)
	{
		mRenderingQuality = aRenderingQuality;
	}

	public int compareTo(Object aOther)
	{
		// Raw Comparable entry point used by Collections.sort; a non-ImageOperation argument fails
		// with ClassCastException.
		return compareTo((ImageOperation) aOther);
	}
}
