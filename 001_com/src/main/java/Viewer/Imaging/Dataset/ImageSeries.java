package Viewer.Imaging.Dataset;

import Viewer.Imaging.SliceDisplay.ImageStack;

/**
 * Slice geometry built from the images of a series.
 */
public abstract class ImageSeries extends SliceGeometry {

    protected ImageSeries(ImageStack display) {
        super(display);
    }
}
