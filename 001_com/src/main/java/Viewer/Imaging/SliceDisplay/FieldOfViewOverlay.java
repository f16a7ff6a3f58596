/*
 * Shows the field of view as width by height in millimetres, each the pixel count times the pixel
 * spacing, rounded to whole numbers.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;

final class FieldOfViewOverlay extends OverlayDescriptor {
    FieldOfViewOverlay(String name) {
        super(name);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset baseDataset, ImageId baseImageId,
                          ImageDataset dataset, ImageId imageId) {
        PrintfFormat format = new PrintfFormat("%.0f");
        ImageParameters parameters = dataset.getImageParameters(imageId);
        // For example, 512 pixels of width 0.5 give 256.0, which the %.0f format prints as "256".
        String widthText = format.sprintf(parameters.getWidth() * parameters.getPixelWidth());
        String heightText = format.sprintf(parameters.getHeight() * parameters.getPixelHeight());
        return "FOV: " + widthText + " mm" + " x " + heightText + " mm";
    }
}
