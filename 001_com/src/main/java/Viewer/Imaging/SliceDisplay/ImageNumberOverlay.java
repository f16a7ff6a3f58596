/*
 * Shows the base image's position among the displayed dataset's sorted images as a one-based index
 * over stack size; when the image's dataset differs from the base dataset, its own slice-display
 * position follows in brackets.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

final class ImageNumberOverlay extends OverlayDescriptor {
    ImageNumberOverlay(String name, String sortKey) {
        super(name, sortKey);
    }

    private String formatIndex(ImageStack stack, ImageId id) {
        // Positions are zero-based, so index 0 in a stack of 40 prints "1/40".
        int index = 1 + stack.getPosition(id).getIndex();
        int size = stack.getSize();
        return index + "/" + size;
    }

    @Override
    public String getText(Overlay overlay, ImageDataset baseDataset, ImageId baseImageId,
                          ImageDataset dataset, ImageId imageId) {
        String text = "Im: " + formatIndex(overlay.getViewModel().getDisplayedDataset().getSortedImages(), baseImageId);

        if (baseDataset != dataset) {
            text += " [" + formatIndex(dataset.getSliceDisplay(), imageId) + "]";
        }
        return text;
    }
}
