/*
 * Overlay entry that shows the image's pixel dimensions. It reads them from the image parameters
 * of the dataset and image passed in, not the displayed ones.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;

final class ImageSizeOverlay extends OverlayDescriptor {
    ImageSizeOverlay(String name, String text) {
        super(name, text);
    }

    @Override
    public String getText(Overlay owner, ImageDataset displayedDataset, ImageId displayedImageId, ImageDataset dataset, ImageId imageId) {
        // For a width of 512 and a height of 256, the text is "512x256".
        ImageParameters parameters = dataset.getImageParameters(imageId);
        return parameters.getWidth() + "x" + parameters.getHeight();
    }
}
