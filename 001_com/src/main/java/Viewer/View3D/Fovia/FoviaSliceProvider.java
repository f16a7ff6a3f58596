/*
 * Buffer factory that sends slice image requests for FoviaDataset stacks to the reslice builder
 * and all other stacks to the default factory; createProvider installs it as the stacking
 * session's dataset mode.
 */
package Viewer.View3D.Fovia;

import MelvaVo.ResliceDatasetBuilder;

import Viewer.Imaging.Dataset.BufferFactory;
import Viewer.Imaging.Dataset.SeriesImage;
import Viewer.Imaging.SliceDisplay.ViewerStack;

import com.syrobex.lib.imaging.ImageId;

final class FoviaSliceProvider implements BufferFactory
{
	final ResliceDatasetBuilder delegate;

	FoviaSliceProvider(ResliceDatasetBuilder builder)
	{
		this.delegate = builder;
	}

	@Override
	public SeriesImage getSliceImage(ViewerStack stack, ImageId imageId)
	{
		if (stack.getDataset() instanceof FoviaDataset)
		{
			return delegate.getSliceImage(stack, imageId);
		}
		return BufferFactory.DEFAULT.getSliceImage(stack, imageId);
	}
}
