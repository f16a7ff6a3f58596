/*
 * Holds the rendering parameters of one image and can only be built through forImage or create.
 * Those read the component count, pixel value transform, value range and padding range from the
 * series header. The slice thickness is not read at build time: it is asked of the SliceGeometry
 * on first use and then kept.
 */
package Viewer.Imaging.Dataset;

import Viewer.Util.SeriesPixelStats;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.ImageParameters;

/**
 * <p>Imaging parameter class for rendered images.</p>
 * 
 */
public class ImageSliceParameters extends ImageParameters
{
	private int numberOfComponents;
	/**
	 * Null when the header yields no transform; getPixelValueTransform then throws instead of
	 * returning null.
	 */
	private Transform1D pixelValueTransform;
	private final SliceGeometry thicknessProvider;
	/**
	 * Null until the first getSliceThickness call. It is volatile, so a thickness stored by one
	 * thread is seen by the others.
	 */
	private volatile Double sliceThickness = null;
	private ImageParameters.ImagePixelRangeInfo paddingRange = null;

	/**
	 * <p>Construct using explicit data.</p>
	 * 
	 * @param grid the image grid
	 * @param rangeInfo the pixel range information
	 * @param thicknessProvider the slice geometry
	 */
	private ImageSliceParameters(ImageGrid grid, ImageParameters.ImagePixelRangeInfo
		rangeInfo, SliceGeometry thicknessProvider)
	{
		super(grid, rangeInfo, 10.0);
		this.thicknessProvider = thicknessProvider;
	}

	@Override
	public double getSliceThickness()
	{
		// Two threads calling at the same moment may both ask the provider; each stores a Double
		// for the grid's image id.
		if (this.sliceThickness == null)
			this.sliceThickness = this.thicknessProvider
				 .getScale(this.getImageGrid().getImageId());
		return this.sliceThickness.doubleValue();
	}

	@Override
	public int getNumberOfComponents()
	{
		return this.numberOfComponents;
	}

	@Override
	public Transform1D getPixelValueTransform() throws TransformException
	{
		if (this.pixelValueTransform == null)
			throw new TransformException("invalid pixel-to-real mapping: rescale slope is zero");
		return this.pixelValueTransform;
	}

	@Override
	public ImageParameters.ImagePixelRangeInfo getPixelPaddingValueRange()
	{
		return paddingRange;
	}
	

	public static ImageSliceParameters forImage(SeriesHeader header,
		ImageId imageId, SliceGeometry thicknessProvider)
	{
		// The grid is looked up in the header for this id; callers that already hold a grid can
		// call create directly.
		return create(header, SeriesHeaderUtils.getImageGrid(
			header, imageId), thicknessProvider);
	}
	
	public static ImageSliceParameters create(SeriesHeader header, ImageGrid
		grid, SliceGeometry thicknessProvider)
	{
		ImageId imageId = grid.getImageId();
		// The constructor needs the range info, so it is computed first. The other fields are
		// filled in afterward, but before params is returned.
		ImageSliceParameters params = new ImageSliceParameters(grid,
			SeriesPixelStats.getPixelValueRangeInfo(header, imageId),
			thicknessProvider);
		params.numberOfComponents = SeriesPixelStats.
			getNumberOfComponents(header, imageId);
		params.pixelValueTransform = SeriesPixelStats.
			createPixelValueTransform(header, imageId);
		params.paddingRange = SeriesPixelStats
			.getPixelPaddingRangeInfo(header, imageId);
		return params;
	}
}
