/*
 * Builds the compression text for the viewed image as "Compression: " followed by either "lossy"
 * or a ratio. The ratio is worked out from the overlay's zoom threshold, with " (lossless)" added
 * when the view model's saved location is at least 1.0.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.SliceDisplay.RenderableOverlay.QualityArcIndicator;
import StringUtilities.PrintfFormat;

import Viewer.Imaging.Dataset.ImageDataset;
import com.syrobex.lib.imaging.ImageId;

final class CompressionOverlay extends OverlayDescriptor {

	CompressionOverlay(String name) {
		super(name);
	}

	@Override
	public String getText(
		Overlay element, ImageDataset imageDataSet, ImageId imageId,
		ImageDataset currentDataset, ImageId currentImageId) {

		String compression = "Compression: ";

		String lossy = "-";
		String lossless = "";

		SliceViewport viewModel = element.getViewModel();
		double zoomThreshold;

		// The "lossy" label needs both a lossy image and a saved location of at least 1.0; if
		// either fails, the ratio branch runs.
		if (QualityArcIndicator.isLossy(element) &&
			(viewModel.getSavedLocation() >= 1.0)) {
			lossy = "lossy";
		} else {

			final PrintfFormat f = new PrintfFormat("%.0f");
			zoomThreshold = element.getZoomThreshold();
			if (zoomThreshold > 0.0) {
				// The ratio is the reciprocal of the threshold, rounded to no decimals, so 0.25
				// gives "4:1" and 0.3 gives "3:1". A threshold of zero or less keeps "-", which
				// also avoids dividing by zero.
				lossy = f.sprintf(1.0 / zoomThreshold) + ":1";
			}

			if (viewModel.getSavedLocation() >= 1.0) {
				lossless = " (lossless)";
			}
		}

		return compression + lossy + lossless;
	}
}
