/*
 * Builds one overlay line from two other registered overlay elements by calling their getText with
 * the same arguments and joining the non-blank results.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;

import com.archimed.dicom.DDict;
import com.syrobex.lib.imaging.ImageId;

/**
 * Combines the positioner primary and secondary angle elements from the registry, as
 * "primary / secondary", showing whichever is present.
 */
final class PositionerAnglesOverlay extends OverlayDescriptor {

    PositionerAnglesOverlay(String name, String displayString) {
        super(name, displayString);
    }

    @Override
    public String getText(Overlay element, ImageDataset imageDataSet, ImageId imageId, ImageDataset currentDataset,
            ImageId currentImageId) {
        // Each element is found in the registry by its dictionary description and given the same
        // arguments, so it formats its own value.
        String primary = OverlayRegistry.getByName(DDict.getDescription(441)).getText(element, imageDataSet, imageId,
                currentDataset, currentImageId);
        String secondary = OverlayRegistry.getByName(DDict.getDescription(440)).getText(element, imageDataSet, imageId,
                currentDataset, currentImageId);
        // Examples: blank and "20" gives "20"; "10" and "20" gives "10 / 20"; both blank gives an
        // empty line.
        if (StringCheck.isStringBlank(primary)) {
            return StringCheck.isStringBlank(secondary) ? "" : secondary;
        }
        return StringCheck.isStringBlank(secondary) ? primary : primary + " / " + secondary;
    }
}
