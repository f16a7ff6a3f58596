package com.syrobex.lib.imaging.transform;

import java.util.List;

/**
 * Keeps the grids of a series in display order.
 */
public interface ImageSorter {

    void addImageGrid(ImageGrid imageGrid);

    /** The image ids (ImageId) in order. */
    List getSortedImageIds();

    /** The grids (ImageGrid) in order. */
    List getImageGridListById();

    int getNumberOfImages();
}
