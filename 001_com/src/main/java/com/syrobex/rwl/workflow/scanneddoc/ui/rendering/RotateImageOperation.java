/*
 * Rotates an image by a stored signed angle in degrees and also holds a direction label, which
 * ImageOperationPipeline and ImageOperationUtilities set from the angle's sign.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.image.BufferedImage;

public class RotateImageOperation extends AbstractImageOperation
{
	private final RotationType mRotationType;
	private int mDegrees;

	public RotateImageOperation(RotationType aRotationType, int aDegrees)
	{
		// Starts at Fast; CompoundImageOperationTransformer may overwrite it before rendering.
		super(RenderingQuality.Fast);
		mRotationType = aRotationType;
		mDegrees = aDegrees;
	}

	public int getDegrees()
	{
		return mDegrees;
	}

	public RotationType getRotationType()
	{
		return mRotationType;
	}

	public TransformType getTransformType()
	{
		return TransformType.Rotate;
	}

	public BufferedImage transformImage(BufferedImage aBufferedImage)
	{
		DebugUtilities.printDebug("->Rotation");
		// Only mDegrees reaches the renderer; mRotationType does not change the result.
		return RenderingUtilities.rotateImage(aBufferedImage, mDegrees);
	}

	public enum RotationType
	{
		CLOCKWISE, COUNTER_CLOCKWISE
	}
}
