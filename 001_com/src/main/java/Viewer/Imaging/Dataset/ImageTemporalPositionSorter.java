/*
 * Offers a sort mode that orders a dataset's images with the library's temporal-position
 * comparator over the series header.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.series.DatasetImageTemporalPositionComparator;

import java.util.Comparator;

class ImageTemporalPositionSorter
extends ImageSortMode {
    ImageTemporalPositionSorter() {
    }

    @Override
    public String getName() {
        return "ImageTemporalPositionStackSorter";
    }

    @Override
    public String toString() {
        return "Sort by Image Temporal Position";
    }

    @Override
    public Comparator createComparator(ImageDataset dataset) {
        return new DatasetImageTemporalPositionComparator(dataset.getSeriesHeader());
    }

    @Override
    public boolean isApplicable(ImageDataset dataset) {
        // Needs at least two images and element 444 on the image returned by getImageId3. Only
        // that one image is checked, not every image.
        return dataset.getImageCount() > 1 && dataset.getSeriesHeader().hasElement(dataset.getImageId3(), 444);
    }
}
