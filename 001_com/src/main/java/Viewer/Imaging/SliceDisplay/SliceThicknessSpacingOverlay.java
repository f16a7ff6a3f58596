/*
 * Joins the texts of two registered elements, the ones named by DDict descriptions 205 and 221,
 * into a single slot. For 205, getByName returns the SliceThicknessOverlay that OverlayRegistry
 * registers under that name.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.StringCheck;

import com.archimed.dicom.DDict;
import Viewer.Imaging.Dataset.ImageDataset;
import com.syrobex.lib.imaging.ImageId;

final class SliceThicknessSpacingOverlay extends OverlayDescriptor {

	SliceThicknessSpacingOverlay(String name, String displayString) {
		super(name, displayString);
	}

	@Override
	public String getText(
		Overlay element, ImageDataset imageDataSet, ImageId imageId,
		ImageDataset currentDataset, ImageId currentImageId) {

		String sliceThicknessText = "";
		String spacingText = "";

		StringBuffer result = new StringBuffer();

		// Both lookups pass the full argument set through, so each element reads the same image
		// and dataset.
		sliceThicknessText =
			OverlayRegistry.getByName(DDict.getDescription(205)).getText(
				element, imageDataSet, imageId, currentDataset,
				currentImageId);

		spacingText =
			OverlayRegistry.getByName(DDict.getDescription(221)).getText(
				element, imageDataSet, imageId, currentDataset,
				currentImageId);

		// A blank value is dropped, so " / " appears only when both parts have text.
		boolean sliceThicknessBlank = StringCheck.isStringBlank(sliceThicknessText);
		boolean spacingBlank = StringCheck.isStringBlank(spacingText);

		if (sliceThicknessBlank && spacingBlank) {

			// With both parts blank the result is empty, and the slot shows nothing.
			result.append("");
		} else if (sliceThicknessBlank) {

			result.append(spacingText);
		} else if (spacingBlank) {

			result.append(sliceThicknessText);
		} else {

			// For example, thickness "3" and spacing "2" give "3 / 2", while a blank spacing
			// leaves just "3".
			result.append(sliceThicknessText).append(" / ").append(
				spacingText);
		}

		return result.toString();

	}

}
