/*
 * Shows the overlay's current window-level setting as text, taken from getUiString. The dataset
 * and image arguments are not read.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import com.syrobex.lib.imaging.ImageId;

final class WindowLevelOverlay extends OverlayDescriptor {

	WindowLevelOverlay(String name) {
		super(name);
	}

	@Override
	public String getText(
		Overlay element, ImageDataset imageDataSet, ImageId imageId,
		ImageDataset currentDataset, ImageId currentImageId) {
		return element.getWindowLevel().getUiString();
	}

}
