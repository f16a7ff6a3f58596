/*
 * Supplies VOI LUT transforms for an ordinary dataset. The transform list is computed before
 * construction and held. The single transform pairs that result's default mapping function with a
 * window level resolved per image from the layout and dataset.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.WindowLevelResolver;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.VoiLutTransform;
import com.syrobex.lib.rendering.VoiLutTransformResult;

final class DatasetVoiLutProvider
	implements VoiLutProvider
{
	final SeriesViewDescription layout;
	final ImageDataset dataset;
	final VoiLutTransformResult lutResult;

	DatasetVoiLutProvider( SeriesViewDescription layout, ImageDataset dataset, VoiLutTransformResult result )
	{
		this.layout = layout;
		this.dataset = dataset;
		this.lutResult = result;
	}

	@Override
	public VoiLutTransform getTransform( ImageId id )
	{
		// Resolved on each call rather than stored, so the level can differ per image id.
		final WindowLevel level = WindowLevelResolver.resolveWindowLevel( layout, dataset, id );
		return new VoiLutTransform( lutResult.getDefaultMappingFunction(), level, Optional.absent() );
	}

	@Override
	public ImmutableList<VoiLutTransform> getTransforms( ImageId id )
	{
		// Ignores the id, so every image gets the same list that was computed before construction.
		return lutResult.getVoiLutTransforms();
	}
}
