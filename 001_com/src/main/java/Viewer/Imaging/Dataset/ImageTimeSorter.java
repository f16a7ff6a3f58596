/*
 * Offers a sort mode that orders a dataset's images with the library's image-time comparator built
 * on the series header.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DatasetImageTimeComparator;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Comparator;

class ImageTimeSorter
extends ImageSortMode {
    ImageTimeSorter() {
    }

    @Override
    public String getName() {
        return "ImageTimeStackSorter";
    }

    @Override
    public String toString() {
        return "Sort by Image Time";
    }

    @Override
    public Comparator createComparator(ImageDataset dataset) {
        return new DatasetImageTimeComparator(dataset.getSeriesHeader());
    }

    @Override
    public boolean isApplicable(ImageDataset dataset) {
        SeriesHeader seriesHeader = dataset.getSeriesHeader();
        ImageId imageId = dataset.getImageId3();
        // Needs more than one image and both elements 67 and 73 on the image from getImageId3.
        // Other images are not checked, and a single-image dataset can never be sorted this way.
        return dataset.getImageCount() > 1 && seriesHeader.hasElement(imageId, 67) && seriesHeader.hasElement(imageId, 73);
    }
}
