/*
 * Static entry points that each forward to SliceLocator.locate, using the overload with or without
 * an orientation filter; no method adds logic of its own.
 */
package Viewer.Imaging.Dataset;

import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.StackPosition;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.OrientationFilter;

/**
 * Finds the position in a stack of the slice at a world location, under the names its callers
 * use; SliceLocator does the work. Index -1 means no slice.
 */
public final class ImageLookup {

    /**
     * No instances: only static forwarding methods.
     */
    private ImageLookup() {
    }

    /**
     * Without a filter, the four-argument locate overload is used.
     */
    public static StackPosition findStackPosition(ImageDataset dataset, ImageStack stack, AbsoluteLocation location,
            ImageId editingImage) {
        return SliceLocator.locate(dataset, stack, location, editingImage);
    }

    /**
     * The filter is passed straight to locate.
     */
    public static StackPosition findStackPosition(ImageDataset dataset, ImageStack stack, AbsoluteLocation location,
            ImageId editingImage, OrientationFilter filter) {
        return SliceLocator.locate(dataset, stack, location, editingImage, filter);
    }

    /**
     * Same call as the filtered findStackPosition and findClosest, so all three give the same
     * position for the same arguments.
     */
    public static StackPosition findClosestPosition(ImageDataset dataset, ImageStack stack, AbsoluteLocation location,
            ImageId editingImage, OrientationFilter filter) {
        return SliceLocator.locate(dataset, stack, location, editingImage, filter);
    }

    public static StackPosition findClosest(ImageDataset dataset, ImageStack stack, AbsoluteLocation location,
            ImageId editingImage, OrientationFilter filter) {
        return SliceLocator.locate(dataset, stack, location, editingImage, filter);
    }

    /**
     * Identical to the four-argument findStackPosition.
     */
    public static StackPosition lookup(ImageDataset dataset, ImageStack stack, AbsoluteLocation location,
            ImageId editingImage) {
        return SliceLocator.locate(dataset, stack, location, editingImage);
    }
}
