/*
 * Keeps the user's pending rotate and invert steps and notifies listeners after each change.
 * addRotation folds all rotations into one combined step, addInvert toggles the invert step, and
 * reset empties the list, so these methods leave at most one Rotate and one Invert entry.
 * getOperationsList drops identity placeholders and returns a sorted copy, ready to hand to
 * CompoundImageOperationTransformer.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.rendering;

import com.google.common.collect.Lists;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation.TransformType;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.RotateImageOperation.RotationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ImageOperationPipeline
{
	private final List mImageOperations = Lists.newArrayList();
	private final List mListeners = Lists.newArrayList();

	public void addRotation(RotateImageOperation aRotation)
	{
		// Identity placeholders left by earlier cancellations are not Rotate, so they add nothing
		// to this sum.
		int totalRotation = 0;
		// Calculate the sum of the rotations
		for (final Iterator imageOperation = mImageOperations.iterator(); imageOperation.hasNext();)
		{
			final ImageOperation operation = (ImageOperation) imageOperation.next();

			if (!operation.getTransformType().equals(TransformType.Rotate))
			{
				continue;
			}

			final RotateImageOperation rotation = (RotateImageOperation) operation;
			totalRotation += rotation.getDegrees();
		}

		// attempt to optimize the calculation rotate in the most
		// suitable direction
		final int rotationDegrees = aRotation.getDegrees();
		// All previous rotations are replaced by one step carrying the net angle. Example: an
		// existing 90 plus a new 90 gives a 180 clockwise step; -90 plus 90 gives IDENTITY.
		clearOperationOfType(mImageOperations, TransformType.Rotate);
		mImageOperations.add(buildOptimizeRotation(totalRotation, rotationDegrees));
		firePipeLineChanged();
	}

	public void addInvert(InvertImageOperation aInvertOperation)
	{
		// When only this method adds inverts the count is 0 or 1: 0 adds the new step, 1 removes
		// the existing one, so a second invert undoes the first.
		final int invertCount = countOperations(TransformType.Invert);
		clearOperationOfType(mImageOperations, TransformType.Invert);
		// Two inversions cancel each other out
		if (invertCount % 2 == 0)
		{
			mImageOperations.add(aInvertOperation);
		}
		firePipeLineChanged();
	}

	public List getOperationsList()
	{
		// cleanup
		clearOperationOfType(mImageOperations, TransformType.Identity);

		final ArrayList operations = Lists.newArrayList(mImageOperations);
		// Sorted by TransformType order, so Scale runs before Invert and Invert before Rotate,
		// whatever order they were added in.
		Collections.sort(operations);
		return operations;
	}

	public void reset()
	{
		mImageOperations.clear();
		firePipeLineChanged();
	}

	public void addImageOperationPipelineListener(ImageOperationPipelineListener aListener)
	{
		if (mListeners.contains(aListener))
		{
			return;
		}
		mListeners.add(aListener);
	}

	public void removeImageOperationPipelineListener(ImageOperationPipelineListener aListener)
	{
		mListeners.remove(aListener);
	}

	private int countOperations(TransformType aTransformType)
	{
		int result = 0;
		for (final Iterator imageOperation = mImageOperations.iterator(); imageOperation.hasNext();)
		{
			final ImageOperation imageOperation2 = (ImageOperation) imageOperation.next();
			if (imageOperation2.getTransformType().equals(aTransformType))
			{
				++result;
			}

		}
		return result;
	}

	private void firePipeLineChanged()
	{
		// Iterates a copy so a listener may add or remove listeners during notification without a
		// ConcurrentModificationException.
		for (final Iterator listener = Lists.newArrayList(mListeners).iterator(); listener.hasNext();)
		{
			final ImageOperationPipelineListener imageOperationPipelineListener = (ImageOperationPipelineListener) listener.next();
			imageOperationPipelineListener.pipelineChanged();
		}
	}

	private static ImageOperation buildOptimizeRotation(int aDegrees, int aDegree)
	{
		// Adds the prior total aDegrees to the new aDegree; a sum of 0, 360 or -360 yields
		// IDENTITY, and any other sum becomes one rotation whose direction follows its sign.
		int degreesDifference = aDegrees + aDegree;
		if (Math.abs(degreesDifference) == 360)
		{
			return ImageOperation.IDENTITY;
		}

		if (degreesDifference == 0)
		{
			return ImageOperation.IDENTITY;
		}

		RotationType rotateType = RotationType.CLOCKWISE;
		if (degreesDifference < 0)
		{
			rotateType = RotationType.COUNTER_CLOCKWISE;
		}
		return new RotateImageOperation(rotateType, degreesDifference);
	}

	private static void clearOperationOfType(List aImageOperations, TransformType aType)
	{
		for (final Iterator strategy = aImageOperations.iterator(); strategy.hasNext();)
		{
			if (((ImageOperation) strategy.next()).getTransformType().equals(aType))
			{
				// Iterator.remove is required here; removing through the list during traversal
				// would throw ConcurrentModificationException.
				strategy.remove();
			}
		}

	}

	public interface ImageOperationPipelineListener
	{
		void pipelineChanged();
	}
}
