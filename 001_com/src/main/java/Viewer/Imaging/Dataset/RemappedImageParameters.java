/*
 * Image parameters for a remapped image. The grid is a copy of the delegate's grid carrying the
 * new image id, and range info and slice thickness are taken from the delegate at construction.
 * Component count, pixel value transform and padding range are read from the delegate on each
 * call.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGridUtils;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.ImageParameters;

public class RemappedImageParameters extends ImageParameters {
	
	private final ImageParameters delegate;

	public RemappedImageParameters(ImageId imageId, ImageParameters delegate) {
		super(ImageGridUtils.copyWithNewImageId(delegate.getImageGrid(), imageId),
				delegate.getImagePixelRangeInfo(), delegate.getSliceThickness());
		this.delegate = delegate;
	}

	@Override
	public int getNumberOfComponents() {
		return delegate.getNumberOfComponents();
	}

	@Override
	public Transform1D getPixelValueTransform() throws TransformException {
		return delegate.getPixelValueTransform();
	}

	@Override
	public ImagePixelRangeInfo getPixelPaddingValueRange() {
		return delegate.getPixelPaddingValueRange();
	}

}
