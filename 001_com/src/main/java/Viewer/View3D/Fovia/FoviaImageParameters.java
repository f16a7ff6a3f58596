/*
 * Image parameters whose component count and pixel-value transform are read live from a
 * FoviaDataset, so they follow the current filter and render header; they report no padding range.
 */
package Viewer.View3D.Fovia;

import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;

final class FoviaImageParameters extends ImageParameters {
	private final FoviaDataset dataset;

	public FoviaImageParameters(ImageGrid imageGrid, ImagePixelRangeInfo range, double frameRate, FoviaDataset dataset) {
		super(imageGrid, range, frameRate);
		this.dataset = dataset;
	}

	@Override
	public int getNumberOfComponents() {
		return dataset.getNumberOfComponents();
	}


	@Override
	public Transform1D getPixelValueTransform() throws TransformException {
		return dataset.getRenderDataset().getLinearTransform();
	}

	@Override
	public ImagePixelRangeInfo getPixelPaddingValueRange() {
		// Null means no pixel padding range applies.
		return null;
	}
}
