/*
 * Adapts a FoviaDataset to the renderer's data-provider interface, reading the filter type,
 * transfer function, slice normal, slab thickness and image parameters live from the dataset. The
 * first and last slice distances measure how far an image's world origin lies from the plane of
 * the first or last image in the dataset's slice display.
 */
package Viewer.View3D.Fovia;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.util.List;

class FoviaVolumeDataProvider implements VolumeRenderDataProvider {
	final FoviaDataset dataset;

	FoviaVolumeDataProvider(FoviaDataset dataset) {
		this.dataset = dataset;
	}

	@Override
	public FilterType getFilterType() {
		return dataset.getFilterType();
	}

	@Override
	public double getSlabThickness() {
		return dataset.getRenderDataset().getSliceSpacing();
	}

	@Override
	public View3DTransferFunction getTransferFunction() {
		// Returns the dataset's live function, not a copy; null until one is set.
		return dataset.transferFunction;
	}

	public double getFirstSliceDistance(ImageParameters params) {
		return getSliceDistance(params, true);
	}

	public double getLastSliceDistance(ImageParameters params) {
		return getSliceDistance(params, false);
	}

	@Override
	public Coordinate4D getSliceVector() {
		return dataset.getRenderDataset().getNormal();
	}

	@Override
	public ImageParameters getImageParameters(ImageId id) {
		return dataset.getImageParameters(id);
	}

	/**
	 * Needs at least one displayed image. With five shown, index 0 or 4 is used; an empty list
	 * throws.
	 */
	private double getSliceDistance(ImageParameters params, boolean first) {
		List<ImageId> viewed = dataset.getSliceDisplay().getImages();
		ImageId id = viewed.get(first ? 0 : viewed.size() - 1);
		ImageParameters refParams = getImageParameters(id);

		return refParams.getImagePlane().getDistanceToPoint(params.getImageOriginWorld());
	}

	@Override
	public double getDistanceToLastSlice(Object params) {
		return getLastSliceDistance((ImageParameters) params);
	}

	@Override
	public double getDistanceToFirstSlice(Object params) {
		return getFirstSliceDistance((ImageParameters) params);
	}
}
