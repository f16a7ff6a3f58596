/*
 * Measures how far apart two images are in the dataset's slice stack, as a non-negative distance.
 */
package Viewer.Imaging.Dataset;

import Viewer.Imaging.SliceDisplay.ImageStack;
import com.syrobex.lib.imaging.ImageId;

final class SliceDistanceMetric
implements ImageIdComparator {
    final ImageDataset dataset;

    SliceDistanceMetric(ImageDataset dataset) {
        this.dataset = dataset;
    }

    @Override
    public int compareImages(ImageId image1, ImageId image2) {
        ImageStack stack = this.dataset.getSliceDisplay();
        // If either image is missing from the stack, the distance is Integer.MAX_VALUE, so unknown
        // images rank as farthest.
        if (stack.containsImage(image1) && stack.containsImage(image2)) {
            return Math.abs(stack.getPosition(image1).distanceTo(stack.getPosition(image2)));
        }
        return Integer.MAX_VALUE;
    }
}
